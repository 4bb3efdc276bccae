/*
 * Base for Robolectric tests that talk to a local BackendServer. startBackend starts the server
 * once per JVM and puts its base URL in the visitus.host system property. setPosition fakes a GPS
 * fix, and waitFor runs the main looper until an asynchronous reply has arrived. Subclasses call
 * setPosition before building activities that read location, and call waitFor after any step that
 * sends a request.
 */
package com.sr.flink.sa.visitus;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend replacement from stubs/, started once on
 * 127.0.0.1 and named by the visitus.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * Static, so every test class in the same JVM reuses one server; nothing here stops it.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        // The property is set on every class start, not only the first, so each test class has it
        // before its activities build request URLs.
        System.setProperty("visitus.host", backend.baseUrl());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives the device a GPS fix.
     */
    protected static void setPosition(double latitude, double longitude) {
        // The permission is granted first, so code that checks it before reading the location goes
        // ahead.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the last-known location is set; no updates are pushed to registered listeners.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Runs the main looper, where Volley delivers replies, until the condition holds (10 s at most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task already posted to the main looper, including Volley
            // deliveries that arrived during the previous sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the
            // deadline still passes. Each round then sleeps 20 ms so the real network threads can
            // make progress.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
