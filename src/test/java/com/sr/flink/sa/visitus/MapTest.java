/*
 * Drives MainActivity through the map screen against the backend. With position and town
 * preferences set for Cape Town, it opens the map from the side menu and reads the markers, which
 * are laid out as TextView children of the map view. It then narrows them by a category in the map
 * drawer and follows one marker into Establishment_Activity. Finally it hands MapFragment a failed
 * reply directly and checks the notice that appears.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.MapFragment;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends BackendTest {

    @Test
    public void menuMapCategoryAndMarker() {
        setPosition(-33.9249, 18.4241);
        // Saved before the activity is built so its setup reads them; the marker titles asserted
        // below come from town 27's data.
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.pager) != null);
        ListView menu = main.findViewById(R.id.left_menu_lv);
        // Menu row 2 is the one that leads to the map; the waits below depend on that.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // Markers arrive after the backend replies, so the wait needs both the map view and at
        // least one child before titles are read.
        waitFor(() -> main.findViewById(R.id.map) != null && ((ViewGroup) main.findViewById(R.id.map)).getChildCount() > 0);
        ViewGroup map = main.findViewById(R.id.map);
        assertEquals(Arrays.asList("Company's Garden Bistro", "Bo-Kaap Kitchen", "Lion's Head Grill",
                "The Harbour Table", "Sea Point Sushi", "Vineyard Wine Bar", "Oak Lane Cafe", "Lagoon Oyster Bar"),
                titles(map));

        ListView categories = main.findViewById(R.id.map_category_drawer).findViewById(R.id.maplistview_id);
        // Category row 10 narrows the markers; waiting for The Harbour Table to vanish shows the
        // filtered set replaced the earlier one instead of being added to it.
        categories.performItemClick(categories.getAdapter().getView(10, null, categories), 10, 10);
        waitFor(() -> !titles(map).contains("The Harbour Table"));
        assertEquals(Arrays.asList("Central Police Station", "Harbour City Hospital", "Stellenbosch Medical Centre",
                "Capital Rescue Ambulance"), titles(map));

        // Child 1 of the filtered markers is Harbour City Hospital, so the detail screen must list
        // exactly that one establishment.
        map.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Establishment_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("map", detail.getStringExtra("from"));
        Establishment_Activity screen = Robolectric.buildActivity(Establishment_Activity.class, detail).setup().get();
        ListView rows = screen.findViewById(R.id.establishment_lv);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Harbour City Hospital",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name_tv)).getText().toString());

        // a failure without a data list shows the notice
        EstablishmentData none = new EstablishmentData();
        none.success = "false";
        // 16 is both the request id the reply carries and the flow id passed to onOperationEnded;
        // RequestFlowTest pairs flow 16 with EstablishmentData replies.
        RequestResult<EstablishmentData> reply = new RequestResult<>(16);
        reply.setRequestResponse(none);
        ((MapFragment) MainActivityStartTest.shown(main)).onOperationEnded(16, reply);
        // The snackbar is shown after the callback returns, so its text view is polled for.
        waitFor(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals("Data not available for this selection.",
                ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
    }

    /**
     * Reads every child of the map as a TextView in child order; a child of any other view type
     * fails the cast.
     */
    private static List<String> titles(ViewGroup map) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            titles.add(((TextView) map.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
