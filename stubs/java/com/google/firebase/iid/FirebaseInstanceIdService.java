package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which is not served here (it is gone from every
 * served firebase-iid; FirebaseInstanceId itself comes from the served firebase-iid 20.0.1).
 * A service that is started with the action com.google.firebase.INSTANCE_ID_EVENT when the instance ID token
 * changes; it then calls onTokenRefresh() on its worker thread, which subclasses override, and stops.
 */
public class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
    }

    public void onTokenRefresh() {
    }
}
