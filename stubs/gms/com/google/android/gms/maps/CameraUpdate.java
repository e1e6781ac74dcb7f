// Stand-in for Google Play services maps: what a camera move changes (null = unchanged).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;
    final Float tilt;
    final Float bearing;

    CameraUpdate(LatLng target, Float zoom, Float tilt, Float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
