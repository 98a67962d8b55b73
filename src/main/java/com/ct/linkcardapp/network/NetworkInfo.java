package com.ct.linkcardapp.network;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Connectivity check made before every service call.
 */
public class NetworkInfo {

    /**
     * True when the system reports an active network that is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network instead of throwing.
        if (connectivityManager == null)
            return false;
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a call made now can still
        // fail.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
