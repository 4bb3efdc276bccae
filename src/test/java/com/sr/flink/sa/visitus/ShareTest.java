/*
 * Checks that Share_Activity lists only apps that accept a text ACTION_SEND and starts the tapped
 * one with the shared text. Three send targets are registered with Robolectric's package manager,
 * two for text types and one for images. The list must hold Chat and Mail in either order. Tapping
 * Chat must start an explicit send intent to that component, typed text/plain, with the text in
 * EXTRA_TEXT.
 */
package com.sr.flink.sa.visitus;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.sr.flink.sa.visitus.activity.Share_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends BackendTest {

    @Test
    public void listsTextAppsAndSendsToTheTappedOne() throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Send");
        ComponentName photos = new ComponentName("org.example.photos", "org.example.photos.Upload");
        addSendTarget(pm, mail, "Mail", "text/plain");
        addSendTarget(pm, chat, "Chat", "text/*");
        addSendTarget(pm, photos, "Photos", "image/*");

        Intent start = new Intent(app(), Share_Activity.class).putExtra("data", "Jazz tonight at 19:00");
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, start).setup().get();
        ListView apps = share.findViewById(R.id.social_lv);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            labels.add(((TextView) apps.getAdapter().getView(i, null, apps).findViewById(R.id.app_name)).getText().toString());
        }
        // Labels are sorted before comparing because the order of matching apps is not fixed by
        // this test.
        assertEquals(Arrays.asList("Chat", "Mail"), labels.stream().sorted().collect(Collectors.toList()));

        // The row is found by label so the tap reaches Chat wherever it landed.
        int chatRow = labels.indexOf("Chat");
        apps.performItemClick(apps.getAdapter().getView(chatRow, null, apps), chatRow, chatRow);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        assertEquals("text/plain", sent.getType());
        assertEquals("Jazz tonight at 19:00", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void addSendTarget(ShadowPackageManager pm, ComponentName component, String label, String type)
            throws Exception {
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        pm.addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_SEND, type));
    }
}
