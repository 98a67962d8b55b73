/*
 * Delivers data messages to the messaging service and checks the notification each category posts
 * and the screen its tap opens. push builds the message bundle, hands it to a fresh service, reads
 * the notification posted under id 0 and returns the intent saved in its content PendingIntent.
 * shown launches the target activity with that intent and waits until the given text view has been
 * filled. Login and server state come from AppTestBase.
 */
package com.ct.linkcardapp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.PostViewActivity;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.ct.linkcardapp.activity.SharedCardActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

public class NotificationMessageTest extends AppTestBase {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a data message as the host does; returns the intent its notification's tap starts. */
    public static Intent push(String category, String dataID) {
        Bundle data = new Bundle();
        data.putString("category", category);
        // A null dataID leaves the key out, which the second test uses to check that such a
        // message posts nothing.
        if (dataID != null) data.putString("dataID", dataID);
        data.putString("senderId", "3");
        data.putString("body", "Carla Diaz: message " + category);
        Robolectric.setupService(NotificationMessage.class).onMessageReceived(new RemoteMessage(data));
        // If the service posted nothing under id 0, null is returned and callers that expect a
        // screen fail on it.
        Notification n = shadowOf(manager()).getNotification(0);
        if (n == null) return null;
        assertEquals("Carla Diaz: message " + category, shadowOf(n).getContentText());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static <T extends Activity> String shown(Class<T> type, Intent intent, int textView) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TextView view = activity.findViewById(textView);
        // The screen fills this view only after an asynchronous load, so the helper waits until it
        // holds any text.
        waitFor(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void eachCategoryOpensItsScreen() {
        submitLogin("anna@acme.example", "anna123");
        // Each push posts again under id 0 and replaces the previous notification, so every call
        // reads the one for its own category.
        assertEquals(Home.class.getName(), push("0", "0").getComponent().getClassName());
        assertEquals("Our new product line launches today!", shown(PostViewActivity.class, push("1", "701"), R.id.feedText));
        assertEquals("Ben Carter", shown(SharedCardActivity.class, push("2", "201"), R.id.cardUserName));
        // For card 301 only the intent is checked, that it carries the card id as CARD_ID, without
        // opening the screen.
        assertEquals("301", push("2", "301").getStringExtra("CARD_ID"));
        assertEquals("Carla Diaz", shown(ProfileActivity.class, push("3", "0"), R.id.profileUserName));
    }

    @Test
    public void messageWithoutDataIDOrOfUnknownCategoryShowsNothing() {
        // No login here; both a missing dataID and the unknown category 7 must leave the
        // notification manager empty.
        push("3", null);
        push("7", "1");
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }
}
