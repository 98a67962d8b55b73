package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for com.google.android.gms.location.LocationServices of play-services-location: there are no Google Play
 * services here. Hands out the fused location client, which answers from android.location.LocationManager, and the
 * settings client.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient();
    }
}
