// Stand-in for Play services' LocationListener: receives the fixes that the device's LocationManager reports.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
