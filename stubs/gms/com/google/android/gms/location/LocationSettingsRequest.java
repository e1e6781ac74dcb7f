// Stand-in for Google Play services location: a request to check the location settings.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
