/*
 * Checks the search screen opened from the home toolbar. It is started for a result with No from
 * the directory tab and Yes from the specials tab, and it filters sub-categories by typed text. It
 * returns the tapped one, so MainActivity opens Establishment_Activity or Special_Activity for it,
 * carrying the category id and name.
 */
package com.sr.flink.sa.visitus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.activity.Search_Subcategory_Activity;
import com.sr.flink.sa.visitus.activity.Special_Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchSubcategoryTest extends Screens {

    /** Searches from the home screen's tab, taps the named result and returns what MainActivity opens. */
    private static Intent searchAndPick(MainActivity main, String isSpecial, String typed, List<String> shown) {
        // Peeking leaves the request intent queued for follow to consume, and the same intent is
        // later handed to receiveResult to match the result to that request.
        shadowOf(main).clickMenuItem(R.id.search_id);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(isSpecial, request.getStringExtra("data"));
        Search_Subcategory_Activity search = follow(main);
        ListView list = search.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        ((EditText) search.findViewById(R.id.search_text_subcategory)).setText(typed);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cat_text_id)).getText().toString());
        }
        assertEquals(shown, names);
        // Taps the last shown row, scrolled into view by row.
        list.performItemClick(row(list, shown.size() - 1), shown.size() - 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(isSpecial, result.getStringExtra("from"));
        // Delivers the search's result to MainActivity directly; that is what makes it start the
        // screen returned below.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void directorySearchOpensEstablishmentsAndSpecialsSearchOpensSpecials() {
        MainActivity main = home(0);
        Intent opened = searchAndPick(main, "No", "CA", Arrays.asList("Car Hire", "Cafes"));
        assertEquals(Establishment_Activity.class.getName(), opened.getComponent().getClassName());
        // Cafes is category 502 in the backend data, forwarded as the data extra.
        assertEquals("502", opened.getStringExtra("data"));
        assertEquals("Cafes", opened.getStringExtra("name"));

        homeOf(main).getViewPager().setCurrentItem(1);
        opened = searchAndPick(main, "Yes", "ho", Arrays.asList("Hotels"));
        assertEquals(Special_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("601", opened.getStringExtra("data"));
        assertEquals("Hotels", opened.getStringExtra("name"));
    }
}
