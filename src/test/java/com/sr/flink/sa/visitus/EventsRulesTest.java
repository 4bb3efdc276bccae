/*
 * Checks two rules of the events tab without going through the network layer. First,
 * EventsFragment's converters turn a full "yyyy-MM-dd HH:mm:ss" timestamp into a day-only key.
 * Second, a reply handed straight to onOperationEnded marks each day that has an event once. The
 * second test waits until the calendar picker shows its first selections, then feeds a hand-built
 * reply and checks that it replaces them.
 */
package com.sr.flink.sa.visitus;

import com.squareup.timessquare.CalendarPickerView;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.EventsFragment;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.network.RequestResult;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EventsRulesTest extends BackendTest {

    @Test
    public void eventDateKeysAreTheDayOnly() {
        EventsFragment events = new EventsFragment();
        // Two times at opposite ends of the same date give the same key, so the time part is
        // dropped before dates are compared.
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 00:30:00")));
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 23:59:59")));
        // A date with no time part does not parse and yields null rather than midnight; null then
        // converts back to null.
        assertNull(events.convertStringToDate("2026-12-17"));
        assertNull(events.convertDateToString(null));
    }

    @Test
    public void twoEventsOnADayMarkItOnceAndAnOldOneIsSkipped() {
        MainActivity main = Screens.home(2);
        waitFor(() -> main.findViewById(R.id.calendar_view) != null);
        CalendarPickerView calendar = main.findViewById(R.id.calendar_view);
        waitFor(() -> !calendar.getSelectedDates().isEmpty());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        EventsData reply = new EventsData();
        reply.success = "true";
        reply.data = new ArrayList<>();
        // One row is far in the past and two share today's midnight. The assertions below expect
        // exactly one selected date, today, so the duplicate collapses and the year-2000 row is
        // not marked.
        for (String when : new String[] {"2000-01-01 10:00:00", today + " 00:00:00", today + " 00:00:00"}) {
            reply.data.add(reply.new Data());
            reply.data.get(reply.data.size() - 1).event_datetime = when;
        }
        RequestResult<EventsData> result = new RequestResult<>(9);
        result.setRequestResponse(reply);
        EventsFragment events = Screens.tab(main, EventsFragment.class);
        events.onOperationEnded(9, result);
        assertEquals(1, calendar.getSelectedDates().size());
        assertEquals(today, events.convertDateToString(calendar.getSelectedDates().get(0)));
    }
}
