/*
 * Drives MainActivity's town chooser against the backend. openChooser builds the activity and
 * waits until the chooser fragment shows three countries. rows reads the text of the flattened
 * list, search types into the filter box, and welcome captures the Welcome_Country_Activity intent
 * that picking a town starts. The first test covers expanding, sorting, searching and tapping a
 * town. It then carries the chosen town through the welcome screen back into MainActivity and
 * checks that its id and name are saved. The second test checks that the location button picks the
 * town nearest a fresh GPS fix.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.activity.Welcome_Country_Activity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.fragment.Select_City_Fragment;
import com.sr.flink.sa.visitus.model.TownData;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseTownTest extends BackendTest {

    private MainActivity activity;

    /** MainActivity showing the town chooser with its three countries loaded. */
    static MainActivity openChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions are needed, because the fragment appears before the country list arrives
        // from the backend.
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof Select_City_Fragment
                && list(activity).getExpandableListAdapter().getGroupCount() == 3);
        return activity;
    }

    static View chooser(MainActivity activity) {
        return MainActivityStartTest.shown(activity).getView();
    }

    static ExpandableListView list(MainActivity activity) {
        return chooser(activity).findViewById(R.id.country_expandablelistview);
    }

    /** The rows the list shows: country names and, under expanded countries, town names. */
    static List<String> rows(MainActivity activity) {
        // On an ExpandableListView, getAdapter returns the flat adapter. Its positions count
        // country rows and the town rows of expanded countries together.
        ListAdapter flat = list(activity).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < flat.getCount(); i++) {
            View row = flat.getView(i, null, list(activity));
            // Country rows and town rows use different layouts, so the name view is looked up
            // under either id.
            TextView name = row.findViewById(R.id.name_tv) != null ? row.findViewById(R.id.name_tv)
                    : row.findViewById(R.id.town_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    static void search(MainActivity activity, String text) {
        ((EditText) chooser(activity).findViewById(R.id.search_town_editText)).setText(text);
    }

    static Intent welcome(MainActivity activity) {
        // The welcome screen is started from an asynchronous callback, so the test has to wait.
        // peek leaves the intent queued for getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(Welcome_Country_Activity.class.getName(), welcome.getComponent().getClassName());
        return welcome;
    }

    static TownData.Data town(Intent intent) {
        // The chosen town travels as a Serializable extra under "data".
        return (TownData.Data) intent.getSerializableExtra("data");
    }

    @Test
    public void searchSortAndTapATownLeadsHomeThroughWelcome() {
        setPosition(-33.9321, 18.8602);
        activity = openChooser();
        View chooser = chooser(activity);
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));
        list(activity).expandGroup(0);
        // Expanding group 0 inserts its three towns directly after SOUTH AFRICA in the flat list.
        assertEquals(Arrays.asList("SOUTH AFRICA", "Stellenbosch", "Cape Town", "Knysna", "NAMIBIA", "BOTSWANA"), rows(activity));
        list(activity).collapseGroup(0);

        View toggle = chooser.findViewById(R.id.sort_toggle_button_id);
        // Two clicks reach descending name order (BOTSWANA, NAMIBIA, SOUTH AFRICA), and a third
        // restores the starting order.
        toggle.performClick();
        toggle.performClick();
        assertEquals(Arrays.asList("BOTSWANA", "NAMIBIA", "SOUTH AFRICA"), rows(activity));
        toggle.performClick();
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), rows(activity));

        // The filter matches town names regardless of case ("win" finds Windhoek). It keeps only
        // countries with a match and shows them expanded.
        search(activity, "win");
        assertEquals(Arrays.asList("NAMIBIA", "Windhoek"), rows(activity));
        search(activity, "Stell");
        assertEquals(Arrays.asList("SOUTH AFRICA", "Stellenbosch"), rows(activity));
        // Position 1 is Stellenbosch, the only town row under the filtered SOUTH AFRICA.
        list(activity).performItemClick(null, 1, 0);
        Intent intent = welcome(activity);
        assertEquals("28", town(intent).town_details.town_id);

        // This first welcome instance is destroyed before its delay can run. The assertNull below
        // shows that only one start follows the idle, so this instance starts nothing afterward.
        Robolectric.buildActivity(Welcome_Country_Activity.class, intent).setup().pause().stop().destroy();
        Welcome_Country_Activity welcome = Robolectric.buildActivity(Welcome_Country_Activity.class, intent).setup().get();
        // Idling the main looper for 3 s runs the welcome screen's delayed hand-off to
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent back = shadowOf(welcome).getNextStartedActivity();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The hand-off marks its origin with from=welcome, and the welcome screen finishes itself.
        assertEquals("welcome", back.getStringExtra("from"));
        assertTrue(welcome.isFinishing());
        assertEquals("28", town(back).town_details.town_id);

        // The returned intent is replayed into a new MainActivity. With from=welcome it shows
        // Home_Fragment instead of the chooser and stores the town's id and name.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> MainActivityStartTest.shown(home) instanceof Home_Fragment);
        assertEquals("28", Preference_Manager.readString(app(), "TOWN_ID", ""));
        assertEquals("Stellenbosch", Preference_Manager.readString(app(), "TOWN_NAME", ""));
    }

    @Test
    public void locationButtonOpensWelcomeWithNearestTown() {
        setPosition(-33.9321, 18.8602);
        activity = openChooser();
        // The fix moves to Windhoek after the chooser has opened, so the button has to read the
        // position when clicked rather than the one from startup.
        setPosition(-22.57, 17.08);
        chooser(activity).findViewById(R.id.current_loc_txt).performClick();
        TownData.Data town = town(welcome(activity));
        assertEquals("Windhoek", town.town_details.town_name);
        // The model keeps the country name as "Namibia", while the list shows it in upper case.
        assertEquals("Namibia", town.country_details.country_name);
    }
}
