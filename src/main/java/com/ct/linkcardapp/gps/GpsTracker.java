/*
 * Reads a position once when the tracker is built and then keeps it current through listener
 * callbacks. The constructor asks the LocationManager which of the GPS and network providers are
 * on, registers this object as the listener for each one that is, and takes the providers' last
 * known fixes as the first position. Later fixes arrive through onLocationChanged and replace the
 * coordinates. Latitude and longitude read 0.0 until some fix is known, and both registrations
 * stay active until stopUsingGPS removes them.
 */
package com.ct.linkcardapp.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the device position from the GPS or network provider of the LocationManager and keeps
 * it updated until stopUsingGPS. The caller must hold the location permission before creating
 * it.
 */
public class GpsTracker implements LocationListener {

    /**
     * Minimum time between updates: 1000 * 60 = 60000 ms, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    /**
     * Minimum movement in metres before the provider delivers another update.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    /**
     * Needed for the settings dialog and for starting the settings screen; the plain context is
     * used only to get the location service.
     */
    private final Activity activity;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    /**
     * The context gives the location service; the activity shows the settings dialog.
     */
    public GpsTracker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Listener registration happens here, so updates start as soon as the tracker exists and
        // continue until stopUsingGPS.
        getLocation();
    }

    /**
     * No permission check is made in this method, so lint's missing-permission warning is
     * silenced.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, canGetLocation stays false and no listener is registered.
            if (!isGPSEnabled && !isNetworkEnabled)
                return;
            canGetLocation = true;
            // Network is read before GPS so that a GPS last fix, when there is one, overwrites the
            // network fix; if the GPS last fix is null, the network fix is kept.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null)
                    location = gpsLocation;
            }
            // Both last known fixes can be null, and then the coordinates stay at 0.0.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (Exception e) {
            // Any exception thrown after canGetLocation was set leaves it true even though
            // registration stopped partway.
            e.printStackTrace();
        }
    }

    /**
     * Stops the location updates.
     */
    public void stopUsingGPS() {
        // One removeUpdates call covers both providers because both were registered with this same
        // listener.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * True when a GPS or network provider is enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Asks the user to turn location on; Settings opens the location settings screen.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // getLocation runs only from the constructor, so providers turned on in the
                // settings screen are picked up only by a new tracker.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the last one, whichever provider sent it.
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Provider changes are not tracked; canGetLocation keeps the value it had after the
     * constructor.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
