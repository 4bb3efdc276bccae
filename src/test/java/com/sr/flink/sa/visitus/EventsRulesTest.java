package com.sr.flink.sa.visitus;

import com.google.gson.Gson;
import com.squareup.timessquare.CalendarPickerView;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.EventsFragment;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EventsRulesTest extends BackendTest {

    @Test
    public void eventDateKeysAreTheDayOnly() {
        EventsFragment events = new EventsFragment();
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 00:30:00")));
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 12:00:00")));
        assertEquals("2026-12-17", events.convertDateToString(events.convertStringToDate("2026-12-17 23:59:59")));
        assertNull(events.convertStringToDate("2026-12-17"));
        assertNull(events.convertStringToDate(null));
        assertNull(events.convertDateToString(null));
    }

    @Test
    public void eventsBeyondTheCalendarYearAreLeftUnmarked() {
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.mEventListener != null && main.findViewById(R.id.calendar_view) != null);
        CalendarPickerView calendar = main.findViewById(R.id.calendar_view);
        waitFor(() -> !calendar.getSelectedDates().isEmpty());
        RequestResult<EventsData> reply = new RequestResult<>(9);
        reply.setRequestResponse(new Gson().fromJson("{\"success\":\"true\",\"data\":["
                + "{\"event_name\":\"Far\",\"event_datetime\":\"" + at(400) + "\"},"
                + "{\"event_name\":\"Near\",\"event_datetime\":\"" + at(10) + "\"}]}", EventsData.class));
        ((EventsFragment) main.mEventListener).onOperationEnded(9, reply);
        assertTrue(days(calendar).contains(at(10).substring(0, 10)));
        assertFalse(days(calendar).contains(at(400).substring(0, 10)));
    }

    private static String days(CalendarPickerView calendar) {
        StringBuilder days = new StringBuilder();
        for (Date date : calendar.getSelectedDates()) {
            days.append(new SimpleDateFormat("yyyy-MM-dd").format(date)).append(' ');
        }
        return days.toString();
    }

    private static String at(int daysFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromNow);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 10:00:00";
    }
}
