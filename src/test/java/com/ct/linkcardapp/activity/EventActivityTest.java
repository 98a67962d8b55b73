/*
 * Tests EventActivity against the server's events for user "1", who starts with one event, "Trade
 * fair". fill() sets the name and both dates in January 2030 and a start time of 9:30 through the
 * real picker dialogs. Tests cover creating, refusing reversed dates, editing, deleting, and
 * recovering from HTTP 500 when loading or updating. An event passed in as EVENT_DATA, or loaded
 * through event_id, puts the form into edit mode, where the action bar menu deletes the event.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.EventData;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.stub.State;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventActivityTest extends AppTestBase {

    /** Fills the form as a user does: the name, both dates and the start time through their pickers. */
    static void fill(Activity form, String name, int startDay, int endDay) {
        ((EditText) form.findViewById(R.id.eventName)).setText(name);
        // The start date field is chosen when the day equals startDay, so callers must pass two
        // different days or the end date is never set.
        for (int day : new int[]{startDay, endDay}) {
            form.findViewById(day == startDay ? R.id.eventStartDate : R.id.eventEndDate).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months start at 0, so (2030, 0, 20) is saved as "2030-01-20".
            date.updateDate(2030, 0, day);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the main looper lets the dialog's listener write the field before the next
            // picker opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        form.findViewById(R.id.eventStartTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Saved as "9:30", with no leading zero, as the assertion below shows.
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EventActivity open(Intent intent) {
        submitLogin("anna@acme.example", "anna123");
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    private EventActivity openTradeFair() {
        // Index 0 is the "Trade fair" event that user "1" starts with.
        State.Event event = server.state().eventsOf("1").get(0);
        return open(new Intent().putExtra("EVENT_DATA", new Gson().fromJson(new Gson().toJson(event), EventData.class)));
    }

    @Test
    public void createsAnEvent() throws Exception {
        EventActivity form = open(new Intent());
        fill(form, "Call", 20, 21);
        form.findViewById(R.id.experienceCardSave).performClick();
        waitFor(form::isFinishing);
        // Index 1, because the new event follows the existing one.
        State.Event event = server.state().eventsOf("1").get(1);
        assertEquals("Call 2030-01-20 2030-01-21 9:30", event.eventName + " " + event.startDate + " " + event.endDate + " " + event.startTime);
        assertEquals(1, shadowOf(form).getResultCode());
        // found on its day as NotificationService asks for it (yyyy-MM-dd)
        assertEquals("Call", ApiClientMain.getApiClient().getEventByDate(prefs().getPreferenceValues("accesstoken"), "1", "2030-01-21")
                .execute().body().getEventData().get(0).getEventName());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        EventActivity form = open(new Intent());
        fill(form, "Call", 21, 20);
        form.findViewById(R.id.experienceCardSave).performClick();
        assertEquals("Please Enter Correct Start Date And End Date", ShadowToast.getTextOfLatestToast());
        // The count is still 1: reversed dates are refused before any request.
        assertEquals(1, server.state().eventsOf("1").size());
    }

    @Test
    public void editsTheEventItIsGiven() {
        EventActivity form = openTradeFair();
        EditText name = form.findViewById(R.id.eventName);
        assertEquals("Trade fair", name.getText().toString());
        name.setText("Trade fair day 1");
        form.findViewById(R.id.experienceCardSave).performClick();
        waitFor(form::isFinishing);
        assertEquals("Trade fair day 1", server.state().eventsOf("1").get(0).eventName);
    }

    @Test
    public void anHttpErrorOnLoadingAnEventLeavesTheFormUsable() {
        State.Event fair = server.state().eventsOf("1").get(0);
        submitLogin("anna@acme.example", "anna123");
        // failNext makes the server's next request fail with 500. Waiting until it is 0 again
        // shows that the failing load has happened.
        server.failNext = 500;
        EventActivity form = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("event_id", Long.parseLong(fair.eventID))).setup().get();
        waitFor(() -> server.failNext == 0);
        // The delete menu still works after the failed load, because the form was opened with the
        // event's ID.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        waitFor(form::isFinishing);
        assertTrue(server.state().eventsOf("1").isEmpty());
    }

    @Test
    public void anHttpErrorOnUpdatingKeepsTheFormOpenToSaveAgain() {
        EventActivity form = openTradeFair();
        ((EditText) form.findViewById(R.id.eventName)).setText("Trade fair day 1");
        server.failNext = 500;
        form.findViewById(R.id.experienceCardSave).performClick();
        waitFor(() -> server.failNext == 0);
        // The second save, after the failed one, goes through and closes the form.
        form.findViewById(R.id.experienceCardSave).performClick();
        waitFor(form::isFinishing);
        assertEquals("Trade fair day 1", server.state().eventsOf("1").get(0).eventName);
    }

    @Test
    public void deletesTheEventItIsGiven() {
        EventActivity form = openTradeFair();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        waitFor(form::isFinishing);
        assertTrue(server.state().eventsOf("1").isEmpty());
    }
}
