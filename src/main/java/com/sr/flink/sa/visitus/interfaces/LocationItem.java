/*
 * Anything that can report its map position as a LatLng.
 */
package com.sr.flink.sa.visitus.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface LocationItem {

    LatLng getPosition();

}
