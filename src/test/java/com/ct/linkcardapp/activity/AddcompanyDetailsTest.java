/*
 * Checks that answering a company request from the notification list reaches the server and
 * changes what the list shows. Each test logs in, opens the notification list and takes the Intent
 * for its first row, builds AddcompanyDetails from that Intent, then clicks accept or reject and
 * reads the server state. The accept test also hands the finished activity's result back to the
 * list, waits for the list to get a new adapter and reopens the same row. The reopened row must
 * show the answered state with no buttons.
 */
package com.ct.linkcardapp.activity;

import static com.ct.linkcardapp.activity.NotificationActivityTest.open;
import static com.ct.linkcardapp.activity.NotificationActivityTest.openList;
import static com.ct.linkcardapp.activity.NotificationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddcompanyDetailsTest extends AppTestBase {

    @Test
    public void acceptingAnswersTheRequestWhichThenShowsAccepted() {
        submitLogin("anna@acme.example", "anna123");
        NotificationActivity list = openList();
        Intent request = open(list, 0);
        AddcompanyDetails details = Robolectric.buildActivity(AddcompanyDetails.class, request).setup().get();
        // Before any click, the first notification shows "Carla Diaz" and has stored its card ID
        // "301" in preferences. The server answers below are looked up under that ID.
        assertEquals("Carla Diaz", text(details, R.id.company_name));
        assertEquals("301", prefs().getPreferenceValues("cardID"));
        details.findViewById(R.id.lc_accept).performClick();
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Accepting stores "1" for card 301 on the server. Rejecting, in the test below, stores
        // "0".
        assertEquals("1", server.state().companyAnswers.get("301"));

        // The adapter instance is kept so that the wait below can tell when the list has reloaded
        // after RESULT_OK. Without it, open(list, 0) could read the old row.
        Object before = list.recyclerView.getAdapter();
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.recyclerView.getAdapter() != before);
        // A fixed layout makes the RecyclerView create view holders for the new adapter, so row 0
        // can be found without a window.
        list.recyclerView.layout(0, 0, 1000, 2000);
        AddcompanyDetails again = Robolectric.buildActivity(AddcompanyDetails.class, open(list, 0)).setup().get();
        assertEquals("Accepted", text(again, R.id.lctextshow));
        // Once the request is answered, the row's detail view hides the accept and reject buttons
        // and shows the text "Accepted" instead.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.buttonlayout).getVisibility());
    }

    @Test
    public void rejectingAnswersTheRequest() {
        submitLogin("anna@acme.example", "anna123");
        AddcompanyDetails details = Robolectric.buildActivity(AddcompanyDetails.class, open(openList(), 0)).setup().get();
        details.findViewById(R.id.lc_reject).performClick();
        waitFor(details::isFinishing);
        assertEquals("Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.state().companyAnswers.get("301"));
        // Rejecting also changes the first notification of user "1", whose isRequested becomes
        // "2".
        assertEquals("2", server.state().notificationsOf("1").get(0).isRequested);
    }
}
