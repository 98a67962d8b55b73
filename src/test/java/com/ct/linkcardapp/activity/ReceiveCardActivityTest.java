/*
 * Robolectric tests of the receive-cards screen, reached from Home: every test first grants both
 * location permissions, then logs a user in, taps the receive tile and builds ReceiveCardActivity
 * from the intent Home started. Tests that expect cards place another user as visible near a point
 * and simulate a GPS fix there before opening the screen, because the activity reads the fix while
 * it is set up. Results come back from the stub server asynchronously, so the tests poll with
 * waitFor, both for the list's adapter and for the server-side visibility flag. That flag is
 * expected to be set while the screen is open and cleared after pause. Without a fix, a toast is
 * expected instead.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.fragment.CardFragmentTest;
import com.ct.linkcardapp.stub.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class ReceiveCardActivityTest extends AppTestBase {

    /**
     * Runs before each test, so the activity's location requests are permitted in every case,
     * including the one that expects no fix.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs the user in and taps "receive cards" on Home page 1. */
    private ActivityController<ReceiveCardActivity> openReceive(String email, String password) {
        // The base class login returns the Home that the login reached.
        Home home = login(email, password);
        // The click only records an intent on Home's shadow; getNextStartedActivity consumes it so
        // the next call sees the next start.
        home.findViewById(R.id.cv_receive_cards).performClick();
        // setup drives the activity through create, start and resume; the controller is returned,
        // not the activity, so tests can pause it later.
        return Robolectric.buildActivity(ReceiveCardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static void locateAt(double latitude, double longitude) {
        // This fix is handed to the shadow LocationManager, which is where the activity's location
        // calls end up under Robolectric.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    @Test
    public void listsTheCardsOfUsersVisibleNearbyAndOpensOne() {
        // The other user is made visible at a point 0.0001 degrees of latitude from the fix
        // simulated next, which is roughly 11 m, so the user counts as nearby.
        State.User ben = server.state().user("ben@globex.example");
        ben.visible = true;
        ben.latitude = 48.8567;
        ben.longitude = 2.3508;
        locateAt(48.8566, 2.3508);
        ActivityController<ReceiveCardActivity> controller = openReceive("anna@acme.example", "anna123");
        ReceiveCardActivity receive = controller.get();
        RecyclerView cards = receive.findViewById(R.id.rv_cards);
        // The adapter is only set once the server has answered, so its presence marks the end of
        // loading.
        waitFor(() -> cards.getAdapter() != null);
        // Opening the screen is expected to have marked the viewer as visible on the server.
        assertTrue(server.state().user("anna@acme.example").visible);
        // Only the one user made visible above is expected in the list.
        assertEquals(1, cards.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(receive).getNextStartedActivity();
        SharedCardActivity card = Robolectric.buildActivity(SharedCardActivity.class, open).setup().get();
        assertEquals("Ben Carter", ((TextView) card.findViewById(R.id.cardUserName)).getText().toString());
        // Pausing the screen should withdraw the viewer's visibility; the request is asynchronous,
        // hence the poll.
        controller.pause();
        waitFor(() -> !server.state().user("anna@acme.example").visible);
    }

    /**
     * A tall screen, so that Home's card list built below lays out all its rows, including the
     * last one read at the end.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void aCardReceivedNearbyIsKeptInTheSharedFolderAndOnPage1() {
        State.User carla = server.state().user("carla@initech.example");
        carla.visible = true;
        carla.latitude = 48.8566;
        carla.longitude = 2.3508;
        locateAt(48.8566, 2.3508);
        // Here the second user receives, from a third user placed exactly at the simulated fix.
        ReceiveCardActivity receive = openReceive("ben@globex.example", "ben123").get();
        RecyclerView cards = receive.findViewById(R.id.rv_cards);
        waitFor(() -> cards.getAdapter() != null);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The share id carried by the opened card must match a share the server stored for card
        // 301.
        String shareID = shadowOf(receive).getNextStartedActivity().getStringExtra("SHARE_ID");
        assertTrue(server.state().sharesOf("2", "2").stream().anyMatch(s -> s.cardID.equals("301") && s.shareID.equals(shareID)));
        // A new Home is built to load page 1 again; the received card is expected as its last row.
        RecyclerView page1 = CardFragmentTest.cardList(Robolectric.buildActivity(Home.class).setup().get());
        assertEquals("Carla Diaz", CardFragmentTest.name(page1, page1.getAdapter().getItemCount() - 1));
    }

    @Test
    public void withoutALocationFixNothingIsSent() {
        // No fix is simulated in this test, so opening the screen should fail to locate.
        ReceiveCardActivity receive = openReceive("anna@acme.example", "anna123").get();
        assertEquals("Getting location failed. Please try again", ShadowToast.getTextOfLatestToast());
        // The failure must leave the viewer invisible on the server.
        assertFalse(server.state().user("anna@acme.example").visible);
    }

    @Test
    public void asksForLocationUpdatesWhileOpen() {
        // The shadow exposes the listeners registered for location updates, which shows whether
        // the activity is still subscribed.
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        ActivityController<ReceiveCardActivity> controller = openReceive("anna@acme.example", "anna123");
        // While the screen is resumed, exactly one listener is registered.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // After pause the listener must be removed, so updates stop when the screen is not shown.
        controller.pause();
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }
}
