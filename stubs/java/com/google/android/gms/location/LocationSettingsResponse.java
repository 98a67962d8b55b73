package com.google.android.gms.location;

/**
 * Stand-in for com.google.android.gms.location.LocationSettingsResponse of play-services-location: there are no
 * Google Play services here. The answer of a successful SettingsClient.checkLocationSettings; it carries nothing.
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
