// Stand-in for Play services' BitmapDescriptor: names a marker icon by its drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
