/*
 * Covers how MainActivity starts. With no saved town it stores the device position, starts the
 * registration service and shows the town chooser; with a saved town it shows home. When it must
 * ask for location permission, it acts on the answer, locating on a grant and still showing the
 * chooser on a denial. One test drives GoogleLocation alone to check that a second request cancels
 * the first one's timeout. shown() returns whatever fragment is in the main container and is
 * reused by other screen tests.
 */
package com.sr.flink.sa.visitus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.sr.flink.sa.visitus.activity.MainActivity;
import com.sr.flink.sa.visitus.fragment.Home_Fragment;
import com.sr.flink.sa.visitus.fragment.Select_City_Fragment;
import com.sr.flink.sa.visitus.gcm.RegistrationIntentService;
import com.sr.flink.sa.visitus.utils.GoogleLocation;
import com.sr.flink.sa.visitus.utils.Preference_Manager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityStartTest extends BackendTest {

    static Fragment shown(MainActivity activity) {
        // Returns null while no fragment has been added, so callers wait on an instanceof check.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void withoutTownSavesPositionRegistersAndShowsChooser() {
        setPosition(-33.9321, 18.8602);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        waitFor(() -> shown(activity) instanceof Select_City_Fragment);
        // The saved coordinates are the text of the position set above, with all four decimals
        // kept.
        assertEquals("-33.9321", Preference_Manager.readString(app(), "LAT", ""));
        assertEquals("18.8602", Preference_Manager.readString(app(), "LONG", ""));
        // A first launch with no town starts RegistrationIntentService, read here from the
        // application's started services.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Tapping current location starts the chooser's own location updates, which destroy must
        // end along with the activity's.
        ChooseTownTest.chooser(activity).findViewById(R.id.current_loc_txt).performClick();
        shadowOf(getMainLooper()).idle();
        screen.destroy(); // the activity's and the chooser's location updates end with them
        // No listeners left means no location updates keep running after the screen is gone.
        assertEquals(0, shadowOf(locations()).getLocationUpdateListeners().size());
    }

    @Test
    public void aSecondRequestCancelsTheFirstTimeout() {
        setPosition(-33.9249, 18.4241);
        List<Double> fixes = new ArrayList<>();
        // GoogleLocation is built on a bare activity, so only its own requests are registered.
        GoogleLocation location = new GoogleLocation(Robolectric.buildActivity(Activity.class).setup().get());
        location.setLocationListener(new GoogleLocation.MyLocationListener() {
            public void onLocationOperationStarted() { }
            public void onLocationChanged(Location fix) { fixes.add(fix == null ? null : fix.getLatitude()); }
        });
        // Two getLocation calls in a row, each followed by an idle so its request is in place
        // before the next.
        for (int i = 0; i < 2; i++) {
            location.getLocation(false);
            shadowOf(getMainLooper()).idle();
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.57);
        shadowOf(locations()).simulateLocation(fix);
        // Idling 11 seconds lets any pending timeout run; the list holding only -22.57 shows that
        // no timeout reported a further fix, null or otherwise.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList(-22.57), fixes);
    }

    private static void answerLocationRequest(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // One result per requested permission, all set to the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(activity).clearNextStartedActivities(); // the permission dialog's intent
    }

    @Test
    public void asksForLocationPermissionThenLocates() {
        setPosition(-33.9249, 18.4241);
        // The permission is denied while the activity is built so that it asks, then granted
        // before answering so the app state matches a granted result.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerLocationRequest(activity, PackageManager.PERMISSION_GRANTED);
        // After the grant the position is read and saved, and the chooser appears because no town
        // is saved.
        waitFor(() -> shown(activity) instanceof Select_City_Fragment);
        assertEquals("-33.9249", Preference_Manager.readString(app(), "LAT", ""));
    }

    @Test
    public void deniedLocationStillShowsChooserAndATownCanBeChosen() {
        // No position is set and the permission is denied, so LAT stays empty, yet the chooser
        // still loads its three countries.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerLocationRequest(activity, PackageManager.PERMISSION_DENIED);
        waitFor(() -> shown(activity) instanceof Select_City_Fragment
                && ChooseTownTest.list(activity).getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("", Preference_Manager.readString(app(), "LAT", ""));
        assertEquals(Arrays.asList("SOUTH AFRICA", "NAMIBIA", "BOTSWANA"), ChooseTownTest.rows(activity));
        ChooseTownTest.search(activity, "Knysna");
        // After the search for Knysna, clicking flat position 1 picks the town, and the welcome
        // view then holds Knysna.
        ChooseTownTest.list(activity).performItemClick(null, 1, 0);
        assertEquals("Knysna", ChooseTownTest.town(ChooseTownTest.welcome(activity)).town_details.town_name);
    }

    @Test
    public void withSavedTownShowsHome() {
        setPosition(-33.9249, 18.4241);
        // A saved town id and name take the start straight to home, with no chooser.
        Preference_Manager.saveString(app(), "TOWN_ID", "27");
        Preference_Manager.saveString(app(), "TOWN_NAME", "Cape Town");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof Home_Fragment);
    }
}
