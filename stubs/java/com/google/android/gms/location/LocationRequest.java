package com.google.android.gms.location;

/**
 * Stand-in for com.google.android.gms.location.LocationRequest of play-services-location: there are no Google Play
 * services here. The app only builds one for the settings check, which the stand-in SettingsClient always passes, so
 * the interval, fastest interval and priority are accepted and not kept.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
