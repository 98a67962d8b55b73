package com.google.android.gms.location;

/**
 * Stand-in for com.google.android.gms.location.LocationCallback of play-services-location: there are no Google Play
 * services here. The stand-in FusedLocationProviderClient hands each location update to onLocationResult.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
