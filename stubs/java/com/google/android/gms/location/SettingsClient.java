package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for com.google.android.gms.location.SettingsClient of play-services-location: there are no Google Play
 * services here, so there are no Play services location settings to fix: checkLocationSettings answers with a
 * successful task, whose listeners run on the main thread.
 */
public class SettingsClient {

    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
