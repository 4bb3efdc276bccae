// Stand-in for Play services' Marker: a marker added to the stand-in GoogleMap, shown as a row of its MapView.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final int iconResId;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        iconResId = options.icon == null ? 0 : options.icon.resId;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The icon's drawable resource id, 0 for none; MapView draws it at the left of the row. */
    public int getIconResId() {
        return iconResId;
    }
}
