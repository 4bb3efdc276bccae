/*
 * Drives the events flow end to end against the test backend with a saved Cape Town town. The
 * calendar picker must mark exactly the days that have events. Tapping today's cell starts the day
 * list, the search menu on the events tab starts the full list, and a row's diary and share
 * buttons build calendar-insert and share intents. The helpers walk a cell's view tree to find
 * today, read the serialized event list out of an intent, and format yyyy-MM-dd day keys relative
 * to now.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.sr.flink.sa.visitus.activity.Event_List_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.activity.Share_Activity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.model.EventsData;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends BackendTest {

    @Test
    public void calendarDayListSearchAddToCalendarAndShare() {
        // Position and town are saved before the activity is built, so its first load asks for
        // this town's events.
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.calendar_view) != null);
        CalendarPickerView calendar = main.findViewById(R.id.calendar_view);
        // Selections appear only after the events reply arrives, so reading them earlier would
        // give an empty set.
        waitFor(() -> !calendar.getSelectedDates().isEmpty());
        Set<String> marked = new HashSet<>();
        for (Date d : calendar.getSelectedDates()) {
            marked.add(day(d));
        }
        // The seven event days sit at fixed offsets from today, on both sides of it and far
        // outside the current month (for example -200 and 300), and every one must be marked.
        assertEquals(new HashSet<>(Arrays.asList(day(0), day(3), day(7), day(30), day(300), day(-3), day(-200))),
                marked);

        // month 12 of the picker (a year back to a year ahead) is the current one
        CalendarCellView today = findToday(calendar.getAdapter().getView(12, null, calendar));
        // Month 12 is built with getView and no parent. findToday needs both isToday and
        // isCurrentMonth, so a today cell shown as another month's spill-over day is not picked.
        assertNotNull(today);
        today.performClick();
        // The day list is started for a result with request code 1002 and carries only today's two
        // events. They are compared as a set because their order is not asserted.
        ShadowActivity.IntentForResult dayList = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1002, dayList.requestCode);
        assertEquals(Event_List_Activity.class.getName(), dayList.intent.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("Jazz on the Harbour", "Night at the Museum")),
                new HashSet<>(names(dayList.intent)));

        Home_Fragment home = (Home_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Item 2 is the EVENTS tab (see HomeTest's titles), so the search menu item acts on
        // events.
        home.getViewPager().setCurrentItem(2);
        shadowOf(main).clickMenuItem(R.id.search_id);
        Intent all = shadowOf(main).getNextStartedActivity();
        // The full list is compared in order, so the order in which the search passes events on is
        // part of the rule.
        assertEquals(Arrays.asList("Anniversary Lunch", "Winter Wine Pairing", "Night at the Museum",
                "Jazz on the Harbour", "Sunday Craft Market", "Oyster Masterclass", "Seafood Festival",
                "New Year Gala"), names(all));

        // Building the list activity from the same intent makes it show exactly the rows the
        // search passed.
        Event_List_Activity list = Robolectric.buildActivity(Event_List_Activity.class, all).setup().get();
        ListView rows = list.findViewById(R.id.establishment_lv);
        View lunch = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the Anniversary Lunch, and its diary button must send an ACTION_INSERT intent
        // with the title, location and begin time in CalendarContract extras.
        lunch.findViewById(R.id.diary_tv).performClick();
        Intent insert = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Anniversary Lunch", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("12 Quay Street, V&A Waterfront", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // a noon event: 12:00 must not become midnight
        assertEquals(day(-200) + " 12:00", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))));

        // The share button starts Share_Activity with the whole text under "data". The text holds
        // name, description, date, time, phone, website, address and a map link built from the
        // event's latitude and longitude.
        lunch.findViewById(R.id.share_id).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals("The Harbour Table presents Anniversary Lunch\n\nCelebrating ten years on the quay.\n\n"
                + "Date: " + day(-200) + "\nTime: 12:00:00\nPhone: +27 21 555 0102\nWebsite: www.harbourtable.example\n"
                + "Address: 12 Quay Street, V&A Waterfront\nMap: http://maps.google.com/maps?q=-33.9036,18.4207",
                share.getStringExtra("data"));
    }

    /**
     * Depth-first search over the view tree that returns the first CalendarCellView that is both
     * today and in the current month, or null when there is none.
     */
    private static CalendarCellView findToday(View view) {
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday()
                && ((CalendarCellView) view).isCurrentMonth()) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = findToday(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Intent intent) {
        List<String> names = new ArrayList<>();
        // The cast assumes the "data" extra was put as a serialized List of EventsData.Data; names
        // keep the list's order.
        for (EventsData.Data event : (List<EventsData.Data>) intent.getSerializableExtra("data")) {
            names.add(event.event_name);
        }
        return names;
    }

    private static String day(int offset) {
        // Calendar.add rolls over month and year ends, so an offset of 30 from the 15th of a month
        // lands in the next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return day(c.getTime());
    }

    private static String day(Date date) {
        // Uses the default time zone, as the dates from the calendar do, so both sides of each
        // comparison agree.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
