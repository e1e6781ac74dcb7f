// Stand-in for Google Play services location: the state of the location settings (nothing is read from it).
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
