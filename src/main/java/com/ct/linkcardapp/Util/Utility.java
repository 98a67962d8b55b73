package com.ct.linkcardapp.Util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper shared by the screens that use the camera, storage or location.
 */
public class Utility {

    /**
     * Request code of the permission request. The callers' onRequestPermissionsResult handle 123.
     */
    public static final int MY_PERMISSIONS_REQUEST = 123;

    /**
     * True when every given permission is already granted. Otherwise the missing ones are
     * requested from the activity with code 123 and false is returned; the caller continues in
     * onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String... permissions) {
        // Only the permissions not yet granted are requested, so the user is not asked again for
        // ones already given.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // Also true when no permissions are passed, with no request made.
        if (missing.isEmpty())
            return true;
        // The request does not block; the answer arrives later in the activity's
        // onRequestPermissionsResult with code 123.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), MY_PERMISSIONS_REQUEST);
        return false;
    }
}
