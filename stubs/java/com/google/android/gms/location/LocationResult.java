package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for com.google.android.gms.location.LocationResult of play-services-location: there are no Google Play
 * services here. Holds the locations of one update, oldest first; the app's callbacks read none of them.
 */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }
}
