// Stand-in for Play services' LocationSettingsStatusCodes: the status codes the stand-in settings check can return.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    /** Never returned by the stand-in; kept because the app handles it. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
