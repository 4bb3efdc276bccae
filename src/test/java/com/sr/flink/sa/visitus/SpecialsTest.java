/*
 * Drives Special_Activity from the specials tab. The first test loads the restaurant specials and
 * shows that a failed page load while offline leaves PAGE_NO at 1. It then loads the next page
 * while a search filter is active, and checks searching, sorting and clearing on the merged five
 * rows. The second test opens a car hire special without contacts and checks its forms popup and
 * link.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.activity.Special_Activity;
import com.sr.flink.sa.visitus.fragment.Special_Fragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpecialsTest extends Screens {

    @Test
    public void specialsTabOpensACategorysSpecials() {
        MainActivity main = home(1);
        Special_Fragment specialsTab = tab(main, Special_Fragment.class);
        tapSubCategory(specialsTab, "2EAT", "Restaurants");
        assertEquals("501", shadowOf(main).peekNextStartedActivity().getStringExtra("data"));
        Special_Activity list = follow(main);
        ListView rows = list.findViewById(R.id.establishment_lv);
        // Names can repeat across rows, so the first page is compared as an ordered list of four.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("Bo-Kaap Kitchen", "Lion's Head Grill", "The Harbour Table", "The Harbour Table"), names(rows));
        assertEquals("Two-for-one oysters", ((TextView) row(rows, 2).findViewById(R.id.short_detail_tv)).getText().toString());
        // Scrolling to the last row asks for the next page; with the host unreachable that load
        // fails, and waiting for isLoading to drop ensures the failure is handled before PAGE_NO
        // is read.
        offline(() -> {
            row(rows, 3);
            waitFor(() -> !list.isLoading);
        });
        // PAGE_NO staying 1 shows the failed load did not advance paging, so the scroll below can
        // still fetch the next page.
        assertEquals(1, list.PAGE_NO);

        // the next page arrives while a search hides rows
        shadowOf(list).clickMenuItem(R.id.search_id);
        ((EditText) list.findViewById(R.id.search_box)).setText("Harbour");
        // Scrolling to the last of the two Harbour rows requests the next page; the count of five
        // shows the merged rows are counted even with the search text still set.
        row(rows, 1);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        ((EditText) list.findViewById(R.id.search_box)).setText("Sushi");
        assertEquals(Arrays.asList("Sea Point Sushi"), names(rows));
        ((EditText) list.findViewById(R.id.search_box)).setText("");
        // Two presses of the sort button give name order; the third changes the order so that Sea
        // Point Sushi, which came with the second page, ends up last.
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals(Arrays.asList("Bo-Kaap Kitchen", "Lion's Head Grill", "Sea Point Sushi", "The Harbour Table",
                "The Harbour Table"), names(rows));
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals("Sea Point Sushi", names(rows).get(4));
        // sorting while a search hides rows
        ((EditText) list.findViewById(R.id.search_box)).setText("Harbour");
        // Sorting with Harbour typed keeps only the matching rows, and clearing the search
        // afterwards shows all five again.
        list.findViewById(R.id.sort_toggle_button_id).performClick();
        assertEquals(Arrays.asList("The Harbour Table", "The Harbour Table"), names(rows));
        ((EditText) list.findViewById(R.id.search_box)).setText("");
        assertEquals(5, rows.getAdapter().getCount());
    }

    @Test
    public void formsPopupOfAnEstablishmentWithoutContacts() {
        MainActivity main = home(1);
        tapSubCategory(tab(main, Special_Fragment.class), "2TRAVEL", "Car Hire");
        Special_Activity list = follow(main);
        ListView rows = list.findViewById(R.id.establishment_lv);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.form_id).performClick();
        // The popup content's first child holds the header row at index 0 and the first form row
        // at index 1.
        ViewGroup popup = (ViewGroup) ((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("Form & Documents", ((TextView) popup.getChildAt(0).findViewById(R.id.header_id)).getText().toString());
        assertEquals("Reserve a car", ((TextView) popup.getChildAt(1).findViewById(R.id.form_txt_id)).getText().toString());
        // Tapping the form's open button starts an ACTION_VIEW intent for the form URL.
        popup.getChildAt(1).findViewById(R.id.open_form_id).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.capecarhire.example/reserve", open.getDataString());
    }
}
