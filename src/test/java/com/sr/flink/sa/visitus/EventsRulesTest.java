package com.sr.flink.sa.visitus;

import com.sr.flink.sa.visitus.fragment.EventsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EventsRulesTest extends BackendTest {

    @Test
    public void eventDateKeysAreTheDayOnly() {
        EventsFragment events = new EventsFragment();
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 00:30:00")));
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 23:59:59")));
        assertNull(events.convertStringToDate("2026-12-17"));
        assertNull(events.convertDateToString(null));
    }
}
