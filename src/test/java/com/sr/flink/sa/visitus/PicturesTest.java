/*
 * Follows the pictures path from an establishment list. Establishment_Activity is opened for
 * category 501 in town 27, and the first row's images button starts PicturesList_Activity. That
 * screen is built from the started intent to check its title, its three picture rows and the link
 * button. A row without a link hides its button, while the first row's link starts an ACTION_VIEW
 * intent for its gallery URL.
 */
package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.PicturesList_Activity;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PicturesTest extends BackendTest {

    @Test
    public void picturesButtonListsPicturesAndOpensLink() {
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        // data carries the category id and name the screen title; TOWN_ID saved just above picks
        // the town whose establishments are listed.
        Intent restaurants = new Intent(app(), Establishment_Activity.class).putExtra("data", "501")
                .putExtra("name", "Restaurants");
        Establishment_Activity list = Robolectric.buildActivity(Establishment_Activity.class, restaurants).setup().get();
        ListView rows = list.findViewById(R.id.establishment_lv);
        // Rows come from the backend after setup, so the count is polled before row 0 is read.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        View harbour = rows.getAdapter().getView(0, null, rows);
        assertEquals("The Harbour Table", ((TextView) harbour.findViewById(R.id.name_tv)).getText().toString());
        harbour.findViewById(R.id.images_id).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PicturesList_Activity.class.getName(), open.getComponent().getClassName());

        // Robolectric only records the started intent, so the picture screen is built from it to
        // receive the same extras.
        PicturesList_Activity pictures = Robolectric.buildActivity(PicturesList_Activity.class, open).setup().get();
        assertEquals("The Harbour Table", ((TextView) pictures.findViewById(R.id.title)).getText().toString());
        ListView pics = pictures.findViewById(R.id.picture_lv);
        assertEquals(3, pics.getAdapter().getCount());
        View deck = pics.getAdapter().getView(0, null, pics);
        View oysters = pics.getAdapter().getView(1, null, pics);
        assertEquals("The deck", ((TextView) deck.findViewById(R.id.short_detail_tv)).getText().toString());
        assertEquals("Oysters", ((TextView) oysters.findViewById(R.id.short_detail_tv)).getText().toString());
        // Oysters has no link, so its link button is GONE, not merely disabled.
        assertEquals(View.GONE, oysters.findViewById(R.id.url_id).getVisibility());
        deck.findViewById(R.id.url_id).performClick();
        Intent browser = shadowOf(pictures).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.harbourtable.example/gallery", browser.getDataString());
    }
}
