// Stand-in for Google Play services maps model: a marker on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /** Asks the map's InfoWindowAdapter for the balloon, as the real map does. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        map.getMarkers().remove(this);
    }
}
