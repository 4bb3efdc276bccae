/*
 * Exercises the action buttons on one establishment row against the backend's replies. Each test
 * opens the Restaurants list (id 501) in Cape Town under a device id of its own, waits for four
 * rows, and acts on the fourth. tap clicks a button on that row and returns the first child of the
 * latest popup's content, or null when no popup exists. The tests cover likes, the contacts popup
 * with its call permission, mail and vCard share, directions, form and website links, and the
 * share, specials and events screens.
 */
package com.sr.flink.sa.visitus;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Establishment_Activity;
import com.sr.flink.sa.visitus.activity.Event_List_Activity;
import com.sr.flink.sa.visitus.activity.Special_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Row actions of "The Harbour Table" (establishment 1, 4th row of Restaurants in Cape Town); its pictures: PicturesTest. */
public class EstablishmentRowTest extends Screens {

    private Establishment_Activity list;
    private ListView rows;

    /**
     * The device id goes to inCapeTown. Reopening with the same id shows state the backend kept
     * for it, such as a like.
     */
    private void open(String deviceId) {
        inCapeTown(deviceId);
        Intent intent = new Intent(app(), Establishment_Activity.class).putExtra("data", "501").putExtra("name", "Restaurants");
        list = Robolectric.buildActivity(Establishment_Activity.class, intent).setup().get();
        rows = list.findViewById(R.id.establishment_lv);
        waitFor(() -> rows.getAdapter().getCount() == 4);
    }

    private View tap(int button) {
        row(rows, 3).findViewById(button).performClick();
        // Buttons that open a popup leave it as the application's latest popup window, and the
        // wanted layout is the first child of its content. Buttons that start an activity are read
        // from the started-activity queue instead, and the return value is ignored.
        return shadowOf(app()).getLatestPopupWindow() == null ? null
                : ((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean starred() {
        // A fresh view is built on each call, so the star reflects the adapter's current data
        // rather than a recycled view.
        return rows.getAdapter().getView(3, null, rows).findViewById(R.id.like_star_id).isSelected();
    }

    @Test
    public void likeFlipsTheStarWhenTheServerAgrees() {
        open("t-row-like");
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.like_star_id).performClick();
        // The click does not change the star at once; it turns on only after the server's reply
        // arrives.
        assertFalse(starred());
        waitFor(this::starred);
        // Reopening under the same device id still shows the star, so the like is held by the
        // backend, and a second click removes it again.
        open("t-row-like");
        assertTrue(starred());
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.like_star_id).performClick();
        waitFor(() -> !starred());
    }

    @Test
    public void likeRefusedByTheServerLeavesTheStar() {
        open("");
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.like_star_id).performClick();
        // The progress view going back to GONE marks the reply as handled; after a refused like
        // the star stays off.
        waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertFalse(starred());
    }

    @Test
    public void contactsPopupCallsMailsAndSharesAVCard() throws Exception {
        open("t-row-contacts");
        ViewGroup popup = (ViewGroup) tap(R.id.phone_id);
        assertEquals("Contact Details", text(popup, R.id.header_id));
        // Three children: the header row and two contacts.
        assertEquals(3, popup.getChildCount());
        View anna = popup.getChildAt(1);
        assertEquals("Anna Botha", text(anna, R.id.contact_name_id));
        assertEquals("Head chef", text(popup.getChildAt(2), R.id.contact_job_id));

        anna.findViewById(R.id.contact_call_id).performClick();
        // Before CALL_PHONE is granted, the click asks for the permission and starts no
        // ACTION_CALL.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(list).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        anna.findViewById(R.id.contact_call_id).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI exactly as stored, spaces included.
        assertEquals("tel:+27 21 555 0102", call.getDataString());

        anna.findViewById(R.id.contact_email_id).performClick();
        // The mail intent is wrapped as EXTRA_INTENT inside the started intent, as a chooser does.
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"anna@harbourtable.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        anna.findViewById(R.id.contact_share_id).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/x-vcard", share.getType());
        // The vCard is written to a file whose Uri is the shared stream. Its lines end in CRLF, as
        // the vCard format requires.
        String card = new String(Files.readAllBytes(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()), "UTF-8");
        assertTrue(card, card.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Anna Botha\r\n"));
        assertTrue(card, card.contains("\r\nTEL;TYPE=CELL,PREF:+27 21 555 0102\r\n"));
        assertTrue(card, card.contains("\r\nEMAIL;TYPE=HOME,PREF:anna@harbourtable.example\r\n"));
    }

    @Test
    public void directionsFormsAndWebsitesOpenTheirLinks() {
        open("t-row-links");
        tap(R.id.navigation_id);
        Intent directions = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the current position and daddr is the establishment's, in the form
        // Utils.navigateToLocation builds.
        assertEquals("http://maps.google.com/maps?saddr=-33.9249,18.4241&daddr=-33.9036,18.4207", directions.getDataString());

        ViewGroup forms = (ViewGroup) tap(R.id.form_id);
        assertEquals("Form & Documents", text(forms, R.id.header_id));
        // Three children: the header row and two forms.
        assertEquals(3, forms.getChildCount());
        assertEquals("Table booking", text(forms.getChildAt(1), R.id.form_txt_id));
        forms.getChildAt(1).findViewById(R.id.open_form_id).performClick();
        assertEquals("http://www.harbourtable.example/book", shadowOf(list).getNextStartedActivity().getDataString());

        ViewGroup webs = (ViewGroup) tap(R.id.website_id);
        assertEquals("World Wide Web", text(webs, R.id.header_id));
        // Three children: the header row and two websites, the menu being the second.
        assertEquals(3, webs.getChildCount());
        assertEquals("Menu", text(webs.getChildAt(2), R.id.form_txt_id));
        webs.getChildAt(2).findViewById(R.id.open_form_id).performClick();
        assertEquals("https://www.harbourtable.example/menu", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSpecialsAndEventsOpenTheirScreens() {
        open("t-row-screens");
        tap(R.id.share_id);
        Intent share = shadowOf(list).peekNextStartedActivity();
        // The share text is the name, then the description, then labelled phone, website, address
        // and map lines, with blank lines after the first two parts.
        assertEquals("The Harbour Table\n\nSeafood with a view of the harbour.\n\nPhone: +27 21 555 0102\nWebsite: www.harbourtable.example"
                + "\nAddress: 12 Quay Street, V&A Waterfront\nMap: http://maps.google.com/maps?q=-33.9036,18.4207",
                share.getStringExtra("data"));
        // The peeked share start is consumed here, so the next follow gets the specials screen.
        follow(list);

        tap(R.id.sale_id);
        Special_Activity specials = follow(list);
        // Both the specials and events screens receive the establishment id 1 under "data".
        assertEquals("1", specials.getIntent().getStringExtra("data"));
        ListView specialRows = specials.findViewById(R.id.establishment_lv);
        waitFor(() -> specialRows.getAdapter().getCount() == 2);

        tap(R.id.organizer_id);
        Event_List_Activity events = follow(list);
        assertEquals("1", events.getIntent().getStringExtra("data"));
        ListView eventRows = events.findViewById(R.id.establishment_lv);
        // The events list can exist before its adapter is set, hence the null check; at least four
        // events are expected.
        waitFor(() -> eventRows.getAdapter() != null && eventRows.getAdapter().getCount() >= 4);
    }
}
