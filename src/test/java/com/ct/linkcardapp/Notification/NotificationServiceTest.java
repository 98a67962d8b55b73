/*
 * Tests the event notification service. Each test logs in through the form, adds events to the
 * server state, starts the service with a single start command, and then runs the main looper
 * until notifications or a toast appear.
 */
package com.ct.linkcardapp.Notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationServiceTest extends AppTestBase {

    /**
     * The event name is also used as its ID; each event belongs to user "1" and starts and ends on
     * one day.
     */
    private void event(String name, String date) {
        State.Event e = new State.Event();
        e.eventID = name;
        e.userID = "1";
        e.eventName = name;
        e.startDate = e.endDate = date;
        server.state().events.add(e);
    }

    private static void startService() {
        // Delivers one start command with no flags and start id 1.
        Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1);
    }

    /**
     * Counts only notifications that have a content title.
     */
    private static List<Notification> notifications() {
        List<Notification> list = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (shadowOf(n).getContentTitle() != null) list.add(n);
        }
        return list;
    }

    @Test
    public void oneNotificationPerEventOfTheDay() {
        submitLogin("anna@acme.example", "anna123");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        event("Standup", today);
        event("Client call", today);
        // A date other than today, so this event must not be notified and the expected count stays
        // at 2.
        event("Later", "2031-05-01");
        startService();
        waitFor(() -> notifications().size() == 2);
        // Notifications are expected in the order the events were added.
        assertEquals("Standup", shadowOf(notifications().get(0)).getContentTitle());
        assertEquals("Client call", shadowOf(notifications().get(1)).getContentTitle());
        // The notification's tap intent must open Home.
        assertEquals(Home.class.getName(), shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stopsOnlyOnceTheEventsAreNotified() throws Exception {
        submitLogin("anna@acme.example", "anna123");
        event("Standup", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        NotificationService service = Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1).get();
        // Polls up to 1500 × 10 ms = 15 s for the service to stop itself before counting.
        for (int i = 0; i < 1500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
        assertEquals(1, notifications().size());
    }

    @Test
    public void withoutNetworkItSaysSo() {
        submitLogin("anna@acme.example", "anna123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkInfo.isNetworkAvailable returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        startService();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
