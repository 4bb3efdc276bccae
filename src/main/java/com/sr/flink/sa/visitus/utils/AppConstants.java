/*
 * Shared app-wide constants: string keys, a default city id, a debug flag and a request code for
 * the location settings dialog.
 */
package com.sr.flink.sa.visitus.utils;

public class AppConstants {
    public static final  int DEFAULT_CITY_ID = 27;

    public static final String EVENTS_NAME = "EVENTS";
    public static final String DATA = "data";
    public static final String NAME = "name";
    public static final String MAP = "map";

    public static final boolean DEBUG = true;
    public static final String NOTIFICATION = "notification";

    public static final String FROM = "from";

    public static final String ESTABLISHMENT = "Establishment";
    public static final String SPECIAL = "special";
    public static final String EVENT = "event";

    /**
     * GoogleLocation passes this to startResolutionForResult, so onActivityResult receives it when
     * the settings dialog closes.
     */
    public static final int ACTIVITY_LOCATION_SETTINGS = 101;
}
