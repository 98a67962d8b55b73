package com.google.android.gms.location;

/**
 * Stand-in for com.google.android.gms.location.LocationSettingsRequest of play-services-location: there are no Google
 * Play services here. The request that SettingsClient checks; the stand-in SettingsClient always passes it, so the
 * location requests added to it are not kept.
 */
public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
