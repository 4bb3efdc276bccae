// Stand-in for Play services' FusedLocationProviderApi: asks the device's LocationManager for the last and new fixes of its enabled GPS and network providers.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {
    /** For each listener with updates requested, the LocationManager listeners registered for it. */
    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the enabled providers, or null (also without location permission). */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = LocationServices.locationManager(client);
        Location newest = null;
        try {
            for (String provider : LocationServices.enabledProviders(manager)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException noPermission) {
            return null;
        }
        return newest;
    }

    /**
     * Registers the listener with every enabled provider, delivering on the main looper. A listener
     * already registered is registered afresh. Without location permission nothing is requested.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        removeLocationUpdates(client, listener);
        Registration registration = new Registration(LocationServices.locationManager(client));
        try {
            for (String provider : LocationServices.enabledProviders(registration.manager)) {
                android.location.LocationListener forward = listener::onLocationChanged;
                registration.forwards.add(forward);
                registration.manager.requestLocationUpdates(
                        provider, request.interval, 0f, forward, Looper.getMainLooper());
            }
        } catch (SecurityException noPermission) {
            registration.remove();
            return;
        }
        registrations.put(listener, registration);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.remove();
        }
    }

    private static final class Registration {
        final LocationManager manager;
        final List<android.location.LocationListener> forwards = new ArrayList<>();

        Registration(LocationManager manager) {
            this.manager = manager;
        }

        void remove() {
            for (android.location.LocationListener forward : forwards) {
                manager.removeUpdates(forward);
            }
        }
    }
}
