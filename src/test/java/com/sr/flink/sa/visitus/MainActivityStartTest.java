package com.sr.flink.sa.visitus;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.fragment.Select_City_Fragment;
import com.sr.flink.sa.visitus.gcm.RegistrationIntentService;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityStartTest extends BackendTest {

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void withoutTownSavesPositionRegistersAndShowsChooser() {
        setPosition(-33.9321, 18.8602);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof Select_City_Fragment);
        assertEquals("-33.9321", Preference_Manager.readString(app(), "LAT", ""));
        assertEquals("18.8602", Preference_Manager.readString(app(), "LONG", ""));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void withSavedTownShowsHome() {
        setPosition(-33.9249, 18.4241);
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof Home_Fragment);
    }
}
