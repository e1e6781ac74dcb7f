// Stand-in for Google Play services places: entry points of the places API.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api<?> GEO_DATA_API = new Api<Object>();

    private Places() {
    }
}
