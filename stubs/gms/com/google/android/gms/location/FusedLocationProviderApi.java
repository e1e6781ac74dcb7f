// Stand-in for Google Play services location: the fused provider, answered from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private static final String[] PROVEDORES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The device's last known location (GPS, then network, then fused), or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provedor : PROVEDORES) {
            try {
                Location l = lm.getLastKnownLocation(provedor);
                if (l != null) {
                    return l;
                }
            } catch (RuntimeException e) {
                // provider missing or not allowed: try the next one
            }
        }
        return null;
    }

    /**
     * Ignores the request and delivers at most one fix, the last known location, on the main
     * looper, unlike Play services, which keeps sending updates at the requested interval.
     */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location l = getLastLocation(client);
                if (l != null && listeners.contains(listener)) {
                    listener.onLocationChanged(l);
                }
            }
        });
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        return new LocationAvailability(getLastLocation(client) != null);
    }
}
