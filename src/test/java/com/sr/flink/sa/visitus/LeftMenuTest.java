/*
 * Walks every row of the left menu with a saved Cape Town town. The first three rows swap the
 * fragment in the main container (home, town chooser, map), and the other three start activities
 * (favourites, business listing link, more-apps link). The texts helper renders each adapter row
 * and reads the row itself when it is a TextView, or else its text_id child. For the map it checks
 * the category drawer's contents and opens the drawer by stepping its slide by hand. It then
 * confirms that going home removes the drawer's fragment.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Favourite_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.fragment.MapFragment;
import com.sr.flink.sa.visitus.fragment.Select_City_Fragment;
import com.sr.flink.sa.visitus.utils.Preference_Manager;
import com.sr.flink.sa.visitus.utils.URLConstants;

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

public class LeftMenuTest extends BackendTest {

    private static List<String> texts(ListView list) {
        // Each row is built with getView and no recycled view, so the text comes straight from the
        // adapter.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.text_id);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    @Test
    public void menuOpensHomeChooserMapFavouritesAndLinks() {
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof Home_Fragment);
        ListView menu = activity.findViewById(R.id.left_menu_lv);
        assertEquals(Arrays.asList("Home", "Change Town", "Map", "Favourites", "List Your Business", "More Apps"),
                texts(menu));

        menu.performItemClick(null, 1, 1);
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof Select_City_Fragment);
        menu.performItemClick(null, 2, 2);
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof MapFragment);
        View drawer = activity.findViewById(R.id.map_category_drawer);
        ListView categories = drawer.findViewById(R.id.maplistview_id);
        // In the map drawer the category list shows while the city layout is gone. There are 11
        // categories, and the first two are 2EAT and 2EDUCATE.
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.city_layout_id).getVisibility());
        assertEquals(11, categories.getAdapter().getCount());
        assertEquals(Arrays.asList("2EAT", "2EDUCATE"), texts(categories).subList(0, 2));
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // The drawer slides as frames are drawn; the test draws none, so it moves the slide on itself.
        for (int i = 0; i < 40 && !layout.isDrawerOpen(GravityCompat.END); i++) {
            layout.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(layout.isDrawerOpen(GravityCompat.END));
        menu.performItemClick(null, 0, 0);
        waitFor(() -> MainActivityStartTest.shown(activity) instanceof Home_Fragment);
        // Nothing is left in the drawer container after going home, so the category fragment goes
        // away with the map.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.map_category_drawer));

        menu.performItemClick(null, 3, 3);
        assertEquals(Establishment_Favourite_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 4, 4);
        // Row 4's intent carries the listing link constant as its data; row 5 is checked fully as
        // an ACTION_VIEW of the more-apps link.
        assertEquals(URLConstants.LIST_BUSSINESS_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performItemClick(null, 5, 5);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(URLConstants.MORE_APPS_LINK, more.getDataString());
    }
}
