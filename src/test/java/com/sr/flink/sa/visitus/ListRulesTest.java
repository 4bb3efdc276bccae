/*
 * Tests the paging, empty, like and retry rules of Establishment_Activity and Event_List_Activity
 * against the test backend, plus the distance comparators. open() places the device in Cape Town
 * under a given device id, starts the establishment list for a subcategory and waits for the
 * progress view to go, so each test starts once the first page has settled. As the counts show,
 * subcategory 501 holds five establishments loaded four per page, and 502 holds none. The sort
 * test checks that distance comparators order by numeric value while the natural order is by name.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.Event_List_Activity;
import com.sr.flink.sa.visitus.model.DistanceEstablishmentSort;
import com.sr.flink.sa.visitus.model.DistanceSpecialSort;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.model.SpecialData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/** Rules of the establishment and special lists. */
public class ListRulesTest extends Screens {

    /**
     * Set by open(), so each test that reads these calls open first.
     */
    private Establishment_Activity list;
    private ListView rows;

    private void open(String sub, String deviceId) {
        inCapeTown(deviceId);
        // The subcategory id travels in the "data" extra.
        Intent intent = new Intent(app(), Establishment_Activity.class).putExtra("data", sub).putExtra("name", "Sub");
        list = Robolectric.buildActivity(Establishment_Activity.class, intent).setup().get();
        rows = list.findViewById(R.id.establishment_lv);
        waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void emptyCategoryShowsTheServersMessage() {
        // Subcategory 502 has no rows, so the server's message shows in error_tv and the adapter
        // is empty.
        open("502", "t-rules-empty");
        TextView error = list.findViewById(R.id.error_tv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No establishments found.", error.getText().toString());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void pagingStopsAfterTheLastPage() {
        open("501", "t-rules-paging");
        // Reaching row 3 loads page two with one row. Showing row 4 then asks for page three,
        // which is empty and sets stopLoadingData.
        row(rows, 3);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        row(rows, 4);
        waitFor(() -> list.stopLoadingData);
        // Scrolling up and down again after the stop must not ask again: PAGE_NO stays 3, the
        // count stays 5 and no error is shown.
        row(rows, 0);
        row(rows, 4);
        assertEquals(3, list.PAGE_NO);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.error_tv).getVisibility());
    }

    @Test
    public void aLikeDoesNotStopPaging() {
        open("501", "t-rules-like");
        // A like is a request of its own, and its reply must not be taken for an empty page, so
        // paging still brings the fifth row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.like_star_id).performClick();
        waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.like_star_id).isSelected());
        row(rows, 3);
        waitFor(() -> rows.getAdapter().getCount() == 5);
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        open("501", "t-rules-offline");
        // The failed page leaves PAGE_NO at 1, so the next scroll to the bottom asks for page two
        // again.
        offline(() -> {
            row(rows, 3);
            waitFor(() -> !list.isLoading);
        });
        assertEquals(1, list.PAGE_NO);
        row(rows, 0);
        row(rows, 3);
        waitFor(() -> rows.getAdapter().getCount() == 5);
    }

    private static Event_List_Activity eventsOfTheHarbourTable() {
        Intent intent = new Intent(app(), Event_List_Activity.class).putExtra("data", "1").putExtra("from", "Establishment");
        Event_List_Activity events = Robolectric.buildActivity(Event_List_Activity.class, intent).setup().get();
        ListView eventRows = events.findViewById(R.id.establishment_lv);
        // The adapter may not exist yet, hence the null check; the first page is four rows and the
        // fifth comes with page two.
        waitFor(() -> eventRows.getAdapter() != null && eventRows.getAdapter().getCount() == 4);
        return events;
    }

    @Test
    public void eventPagesKeepTheScrollAndTheRowsASearchHides() {
        inCapeTown("t-rules-events");
        ListView scrolled = eventsOfTheHarbourTable().findViewById(R.id.establishment_lv);
        row(scrolled, 3);
        waitFor(() -> scrolled.getAdapter().getCount() == 5);
        // After page two is appended, the list must not jump back to the top.
        assertTrue(scrolled.getFirstVisiblePosition() > 0);

        Event_List_Activity searched = eventsOfTheHarbourTable();
        ListView eventRows = searched.findViewById(R.id.establishment_lv);
        EditText search = searched.findViewById(R.id.search_box);
        // Searching for row 3's name hides the other rows, yet scrolling still pages. Clearing the
        // search then shows all five rows, including the one loaded while the others were hidden.
        search.setText(names(eventRows).get(3));
        row(eventRows, 0);
        waitFor(() -> searched.PAGE_NO >= 2 && !searched.isLoading);
        search.setText("");
        assertEquals(5, eventRows.getAdapter().getCount());
    }

    @Test
    public void distanceSortsAreNumericUnlikeTheNameOrder() {
        EstablishmentData outer = new EstablishmentData();
        List<EstablishmentData.Data> places = new ArrayList<>();
        List<SpecialData.Data> specials = new ArrayList<>();
        // Distances 10, 2.5 and 9 sort numerically to 2.5, 9, 10 (Beta, Gamma, Alpha); compared as
        // text, "10" would come before "2.5" and "9".
        for (String[] p : new String[][]{{"Alpha", "10"}, {"Beta", "2.5"}, {"Gamma", "9"}}) {
            EstablishmentData.Data place = outer.new Data();
            place.establishment_name = p[0];
            place.distance = p[1];
            places.add(place);
            SpecialData.Data special = new SpecialData().new Data();
            special.establishments_details = place;
            specials.add(special);
        }
        Collections.sort(places, new DistanceEstablishmentSort());
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), places.stream().map(d -> d.establishment_name).collect(Collectors.toList()));
        // The natural order is by name, giving Alpha, Beta, Gamma.
        Collections.sort(places);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), places.stream().map(d -> d.establishment_name).collect(Collectors.toList()));
        Collections.sort(specials, new DistanceSpecialSort());
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"),
                specials.stream().map(d -> d.establishments_details.establishment_name).collect(Collectors.toList()));
        // Specials' natural order puts Alpha first even though it has the largest distance, so it
        // is not by distance.
        Collections.sort(specials);
        assertEquals("Alpha", specials.get(0).establishments_details.establishment_name);
    }
}
