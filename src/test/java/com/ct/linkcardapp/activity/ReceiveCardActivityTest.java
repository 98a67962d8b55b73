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
import com.ct.linkcardapp.stub.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReceiveCardActivityTest extends AppTestBase {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs Anna in and taps "receive cards" on Home page 1. */
    private ActivityController<ReceiveCardActivity> openReceive() {
        Home home = login("anna@acme.example", "anna123");
        home.findViewById(R.id.cv_receive_cards).performClick();
        return Robolectric.buildActivity(ReceiveCardActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static void locateAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    @Test
    public void listsTheCardsOfUsersVisibleNearbyAndOpensOne() {
        State.User ben = server.state().user("ben@globex.example");
        ben.visible = true;
        ben.latitude = 48.8567;
        ben.longitude = 2.3508;
        locateAt(48.8566, 2.3508);
        ActivityController<ReceiveCardActivity> controller = openReceive();
        ReceiveCardActivity receive = controller.get();
        RecyclerView cards = receive.findViewById(R.id.rv_cards);
        waitFor(() -> cards.getAdapter() != null);
        assertTrue(server.state().user("anna@acme.example").visible);
        assertEquals(1, cards.getAdapter().getItemCount());
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(receive).getNextStartedActivity();
        SharedCardActivity card = Robolectric.buildActivity(SharedCardActivity.class, open).setup().get();
        assertEquals("Ben Carter", ((TextView) card.findViewById(R.id.cardUserName)).getText().toString());
        controller.pause();
        waitFor(() -> !server.state().user("anna@acme.example").visible);
    }

    @Test
    public void withoutALocationFixNothingIsSent() {
        ReceiveCardActivity receive = openReceive().get();
        assertEquals("Getting location failed. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().user("anna@acme.example").visible);
    }
}
