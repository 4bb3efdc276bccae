// Stand-in for Play services' LocationRequest: only its interval is used, as the LocationManager's minimum update time.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Milliseconds between updates; one hour unless set. */
    long interval = 60 * 60 * 1000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Has no effect: the LocationManager is asked with the interval alone. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Has no effect: every enabled GPS or network provider is used. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
