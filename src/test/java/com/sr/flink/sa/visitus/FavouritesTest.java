/*
 * Likes five establishments for device id "t-fav" through the backend's add_rating endpoint, then
 * opens Favourites from the left menu and checks its paging. The first page shows four rows. A
 * page that fails while offline leaves PAGE_NO at 1, and a retry brings the fifth row. Unliking a
 * row removes it from a reopened list, and an empty later page sets stopLoadingData. The device id
 * is saved before the home screen opens so the list asks for that device's likes.
 */
package com.sr.flink.sa.visitus;

import android.widget.ListView;

import com.sr.flink.sa.visitus.activity.Establishment_Favourite_Activity;
import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.model.EstablishmentData;
import com.sr.flink.sa.visitus.network.RequestResult;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.*;

public class FavouritesTest extends Screens {

    @Test
    public void favouritesPageThroughTheDevicesLikesAndUnlike() throws Exception {
        for (String id : new String[]{"1", "2", "6", "9", "13"}) {
            try (InputStream in = new URL(backend.baseUrl() + "/add_rating.php?action=add&deviceid=t-fav&establishment_id=" + id).openStream()) {
                // Each like is a plain GET, and a body containing "true" in quotes means the
                // server stored it.
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"true\""));
            }
        }
        Preference_Manager.saveString(app(), "device_id", "t-fav");
        MainActivity main = home(0);
        ListView menu = main.findViewById(R.id.left_menu_lv);
        menu.performItemClick(row(menu, 3), 3, 3);
        Establishment_Favourite_Activity favourites = follow(main);
        ListView rows = favourites.findViewById(R.id.establishment_lv);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertTrue(names(rows).contains("The Harbour Table"));
        // Scrolling to row 3 while offline starts a page request that fails; waiting for isLoading
        // to clear makes sure it has finished.
        offline(() -> {
            row(rows, 3);
            waitFor(() -> !favourites.isLoading);
        });
        // The page number stays at 1, so the same page is asked for again.
        assertEquals(1, favourites.PAGE_NO);
        // Scrolling back to the top and down again triggers the retry, which adds the fifth row
        // with its star selected because it is liked.
        row(rows, 0);
        row(rows, 3);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        assertTrue(rows.getAdapter().getView(4, null, rows).findViewById(R.id.like_star_id).isSelected());

        // Row 0 is unliked through its star. The reopened list then holds four rows, paging stops,
        // and that name is gone.
        String unliked = names(rows).get(0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.like_star_id).performClick();
        waitFor(() -> !rows.getAdapter().getView(0, null, rows).findViewById(R.id.like_star_id).isSelected());
        menu.performItemClick(row(menu, 3), 3, 3);
        Establishment_Favourite_Activity reopened = follow(main);
        ListView again = reopened.findViewById(R.id.establishment_lv);
        waitFor(() -> again.getAdapter().getCount() == 4);
        row(again, 3);
        waitFor(() -> reopened.stopLoadingData);
        assertEquals(4, again.getAdapter().getCount());
        assertFalse(names(again).contains(unliked));

        // a later page that the server answers with no rows ends paging
        reopened.onOperationStarted(10);
        RequestResult<EstablishmentData> empty = new RequestResult<>(10);
        empty.setRequestResponse(new EstablishmentData());
        empty.getRequestResponse().success = "true";
        empty.getRequestResponse().data = new ArrayList<>();
        reopened.onOperationEnded(10, empty);
        assertTrue(reopened.stopLoadingData);
    }
}
