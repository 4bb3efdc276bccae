/*
 * Runs RegistrationIntentService twice against the backend and checks what each run leaves: a
 * device_id in preferences, a topic set in the GCM shared preferences, and one
 * REGISTRATION_COMPLETE local broadcast per run. The second run starts with device_id cleared and
 * must come back with the same id, so registering the same device again is expected to yield the
 * same id.
 */
package com.sr.flink.sa.visitus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sr.flink.sa.visitus.gcm.QuickstartPreferences;
import com.sr.flink.sa.visitus.gcm.RegistrationIntentService;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends BackendTest {

    @Test
    public void registersDeviceSavesIdSubscribesAndBroadcasts() {
        // AtomicInteger serves as a mutable counter the anonymous receiver can capture.
        AtomicInteger completed = new AtomicInteger();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();
        waitFor(() -> !Preference_Manager.readString(app(), "device_id", "").isEmpty());
        String id = Preference_Manager.readString(app(), "device_id", "");
        // The id must parse as an integer of at least 1001; the id itself is the failure message.
        assertTrue(id, Integer.parseInt(id) >= 1001);
        assertEquals(Collections.singleton("/topics/global"), app().getSharedPreferences(
                "com.google.android.gms.gcm", Context.MODE_PRIVATE).getStringSet("topics", null));
        assertEquals(1, completed.get());

        // Clearing the saved id lets the wait below detect the second run's write.
        Preference_Manager.saveString(app(), "device_id", "");
        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();
        waitFor(() -> !Preference_Manager.readString(app(), "device_id", "").isEmpty());
        assertEquals(id, Preference_Manager.readString(app(), "device_id", ""));
        assertEquals(2, completed.get());
    }
}
