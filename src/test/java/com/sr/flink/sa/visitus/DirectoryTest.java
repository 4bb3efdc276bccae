/*
 * Follows the directory tab from the home screen into one sub-category's establishments, using the
 * Screens helpers to open home, find the tab, tap a sub-category and follow the started activity.
 * On the establishment list it then checks loading of a further row, search filtering, and the
 * sort toggle's cycle of orders.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Directory_Fragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DirectoryTest extends Screens {

    @Test
    public void directoryOpensASubCategorysEstablishments() {
        MainActivity main = home(0);
        Directory_Fragment dir = tab(main, Directory_Fragment.class);
        ExpandableListView cats = dir.getView().findViewById(R.id.category_lv);
        // All 12 category groups must arrive from the backend before a sub-category can be tapped.
        waitFor(() -> cats.getExpandableListAdapter().getGroupCount() == 12);
        tapSubCategory(dir, "2EAT", "Restaurants");
        Intent opened = shadowOf(main).peekNextStartedActivity();
        // The sub-category id travels as a string extra under "data" and its name under "name".
        assertEquals("501", opened.getStringExtra("data"));
        assertEquals("Restaurants", opened.getStringExtra("name"));

        Establishment_Activity list = follow(main);
        ListView rows = list.findViewById(R.id.establishment_lv);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("Company's Garden Bistro", "Bo-Kaap Kitchen", "Lion's Head Grill", "The Harbour Table"),
                names(rows));
        // Asking for the last row, index 3, makes the list fetch more, which adds one
        // establishment: the count goes from 4 to 5.
        row(rows, 3);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        assertEquals("Sea Point Sushi", names(rows).get(4));

        shadowOf(list).clickMenuItem(R.id.search_id);
        ((EditText) list.findViewById(R.id.search_box)).setText("BO");
        // The search ignores case and matches inside names: "BO" finds Bo-Kaap Kitchen and The
        // Harbour Table.
        assertEquals(Arrays.asList("Bo-Kaap Kitchen", "The Harbour Table"), names(rows));
        ((EditText) list.findViewById(R.id.search_box)).setText("");
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        // Two clicks sort the names ascending, including the row that was loaded later. A third
        // click restores the server's order, with that later row last.
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals(Arrays.asList("Bo-Kaap Kitchen", "Company's Garden Bistro", "Lion's Head Grill", "Sea Point Sushi",
                "The Harbour Table"), names(rows));
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals(Arrays.asList("Company's Garden Bistro", "Bo-Kaap Kitchen", "Lion's Head Grill", "The Harbour Table",
                "Sea Point Sushi"), names(rows));
    }
}
