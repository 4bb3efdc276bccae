/*
 * Helpers the list-screen tests use to drive the app as a user would. They start MainActivity in
 * Cape Town on a chosen page of the home fragment's pager and reach a tab fragment through its
 * child fragment manager. They also tap list rows, and build whichever activity was last started
 * so a test can continue on the next screen. Row access waits until the list has scrolled the
 * position into view. offline swaps the backend host system property for one step and always
 * restores it.
 */
package com.sr.flink.sa.visitus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the list-screen tests: home screen of Cape Town, following started intents, list rows. */
public abstract class Screens extends BackendTest {

    /**
     * Sets position and town before building MainActivity, then waits until the home fragment and
     * its pager exist; tests pass 1 for the specials tab and 3 for the SOS tab.
     */
    static MainActivity home(int tab) {
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> homeOf(main) != null && homeOf(main).getViewPager() != null);
        homeOf(main).getViewPager().setCurrentItem(tab);
        return main;
    }

    /** Prefs as MainActivity leaves them in Cape Town, with this device id. */
    static void inCapeTown(String deviceId) {
        Preference_Manager.saveString(app(), "LAT", "-33.9249");
        Preference_Manager.saveString(app(), "LONG", "18.4241");
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "device_id", deviceId);
    }

    /**
     * Returns null until a fragment is attached in R.id.container, which the wait in home relies
     * on.
     */
    static Home_Fragment homeOf(MainActivity main) {
        return (Home_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Matches the exact class, so subclasses do not count; get() throws NoSuchElementException
     * when no such tab fragment exists yet.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        return (T) homeOf(main).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == type).findFirst().get();
    }

    /** Taps the sub-category under the main category in a category tab once both are listed. */
    static void tapSubCategory(Fragment tab, String main, String sub) {
        ExpandableListView cats = tab.getView().findViewById(R.id.category_lv);
        ExpandableListAdapter adapter = cats.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() > 0);
        // Scans groups in order by their text1 label with no upper bound, so both names must be
        // present in the adapter.
        int group = 0;
        while (!main.equals(text(adapter.getGroupView(group, false, null, cats)))) {
            group++;
        }
        cats.expandGroup(group);
        int child = 0;
        while (!sub.equals(text(adapter.getChildView(group, child, false, null, cats)))) {
            child++;
        }
        // The click needs the flat position, which counts the group rows and expanded children
        // above it; e.g. child 0 of group 1 with group 0 collapsed is flat position 2.
        int flat = cats.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        cats.performItemClick(row(cats, flat), flat, 0);
    }

    /**
     * android.R.id.text1 is the text id of the platform's simple list item layouts.
     */
    static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Consumes the next started intent and builds that activity from it; T comes from the caller's
     * assignment, so a mismatch shows as ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the step while the backend can't be reached. */
    static void offline(Runnable step) {
        // Port 1 on loopback is expected to refuse connections, so requests made inside step fail;
        // the finally block restores the backend URL even when step throws.
        System.setProperty("visitus.host", "http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("visitus.host", backend.baseUrl());
        }
    }

    /** The row shown at the position, scrolled into view. */
    static View row(ListView list, int position) {
        // Scrolling can itself trigger loading in lists that page on scroll, which SpecialsTest
        // relies on.
        list.setSelection(position);
        waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
                && position <= list.getLastVisiblePosition());
        // Child index is position minus the first visible position; e.g. position 7 with row 5
        // first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The names the rows show, in list order. */
    static List<String> names(ListView list) {
        // Builds a fresh row view for every adapter position, so off-screen rows are included and
        // the names follow the adapter's current filtered contents.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }
}
