package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes of play-services-location: there are no
 * Google Play services here. The status codes of a settings check; RESOLUTION_REQUIRED comes from the served
 * CommonStatusCodes, as in the real class.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
