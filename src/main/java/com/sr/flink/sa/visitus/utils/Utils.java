/*
 * Static helpers for activities: hiding the soft keyboard, opening map directions, and opening a
 * prefilled calendar insert screen. The last two only build an Intent and start it. They keep no
 * state and return before the other app acts.
 */
package com.sr.flink.sa.visitus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

public class Utils {

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Opens directions from the current position to the destination.
     */
    public static void navigateToLocation(Context context, String destLat, String destLong, String currentLat,
            String currentLong) {
        // The coordinates are pasted in as given, without checks. For example, current
        // -33.9249,18.4241 and destination -33.9036,18.4207 give
        // "saddr=-33.9249,18.4241&daddr=-33.9036,18.4207".
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + currentLat + "," + currentLong
                + "&daddr=" + destLat + "," + destLong);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the calendar's new-event screen filled in; a null end leaves the end to the calendar.
     */
    public static void addCalendarEvent(Context context, String title, String location, Calendar begin,
            Calendar end) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        // begin must not be null, because getTimeInMillis is called on it; only end is optional.
        // Both times are sent as epoch milliseconds.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis());
        if (end != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis());
        }
        context.startActivity(intent);
    }
}
