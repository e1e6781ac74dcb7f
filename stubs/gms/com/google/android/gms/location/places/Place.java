// Stand-in for Google Play services places: a place found by the places API.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
