/*
 * On each Firebase instance-id token refresh, fetches the current token, stores it in preferences
 * under firebaseAndroidKey, logs it and passes it to sendRegistrationToServer. The preference is
 * written before that hand-off, so it holds the newest token whatever that method does.
 */
package com.ct.linkcardapp.fcm;

import android.app.NotificationManager;
import android.util.Log;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        PreferenceManager preferenceManager = new PreferenceManager(getApplicationContext());
        preferenceManager.putPreferenceValues("firebaseAndroidKey", refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

    }

    private NotificationManager notificationManager;
}
