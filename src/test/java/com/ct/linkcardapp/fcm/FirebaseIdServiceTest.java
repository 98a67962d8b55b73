package com.ct.linkcardapp.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ct.linkcardapp.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In a sandbox of its own: Firebase keeps its default app and token store in statics, made with the first Application. */
@Config(instrumentedPackages = "com.google.firebase.iid")
public class FirebaseIdServiceTest extends AppTestBase {

    @Test
    public void refreshedTokenIsSentAtLogin() {
        // The token that Google's servers gave FirebaseInstanceId, in its store (sender 0 of the placeholder app id)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .edit().putString("|T|0|*", "push-token-1").commit();
        // The token-refresh action should copy the stored token into the app's preferences under
        // firebaseAndroidKey.
        Robolectric.buildService(FirebaseIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        waitFor(() -> "push-token-1".equals(prefs().getPreferenceValues("firebaseAndroidKey")));
        // Login comes only after the key is stored, and the server must then hold that same token
        // as the user's androidKey.
        submitLogin("ben@globex.example", "ben123");
        assertEquals("push-token-1", server.state().user("ben@globex.example").androidKey);
    }
}
