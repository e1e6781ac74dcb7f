// Stand-in for Google Play services location: entry points of the location API.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<?> API = new Api<Object>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
