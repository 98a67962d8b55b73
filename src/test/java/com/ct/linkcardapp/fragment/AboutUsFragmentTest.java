/*
 * Tests the experience cards and skill chips of the About Us fragment against the test server from
 * AppTestBase. open logs Anna in, fetches her profile through the API client and adds the fragment
 * over Home with it as argument; list, chips and deleteChip then reach into the fragment's view.
 * failsToSave replaces the stored access token so the next server call is refused, which drives
 * the failure paths of deleting and adding skills.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.ExperienceCard;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.network.ApiClientMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AboutUsFragmentTest extends AppTestBase {

    private Home home;
    private AboutUsFragment about;

    /** Logs Anna in and shows About Us over Home with her profile, as ProfileDummyFragment's tab gets it. */
    private void open() throws Exception {
        home = login("anna@acme.example", "anna123");
        Bundle args = new Bundle();
        // The profile is fetched synchronously with the stored token and user id, so the fragment
        // starts with the data the server holds.
        args.putParcelable("Profile_Response", ApiClientMain.getApiClient().getUserProfile(
                prefs().getPreferenceValues("accesstoken"), prefs().getPreferenceValues("userID")).execute().body());
        about = new AboutUsFragment();
        about.setArguments(args);
        // commitNow attaches the fragment and creates its view before returning, so getView is
        // non-null for the helpers.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
    }

    private ViewGroup list(int id) {
        return about.getView().findViewById(id);
    }

    private void deleteChip(int index) {
        list(R.id.customSkillID).getChildAt(index).findViewById(R.id.recyclerDeletetext).performClick();
    }

    private List<String> chips() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(R.id.customSkillID).getChildCount(); i++) {
            names.add(((TextView) list(R.id.customSkillID).getChildAt(i).findViewById(R.id.recyclerAddtext)).getText().toString());
        }
        return names;
    }

    private void failsToSave() {
        // The tests expect calls made with this token to be refused, shown by the "Please Try
        // Again" toast they wait for.
        prefs().putPreferenceValues("accesstoken", "expired");
    }

    @Test
    public void anEditedExperienceReplacesItsCard() throws Exception {
        open();
        // Opens the popup of the second experience card, at index 1, and picks Edit, which starts
        // ExperienceCard for a result.
        list(R.id.experienceCardList).getChildAt(1).findViewById(R.id.experienceEdit).performClick();
        choosePopupItem(R.id.gridMenuEdit);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ExperienceCard card = Robolectric.buildActivity(ExperienceCard.class, started).setup().get();
        ((EditText) card.findViewById(R.id.et_job_profile)).setText("Sales Lead");
        card.findViewById(R.id.btn_save_experience).performClick();
        // Saving is asynchronous; the card activity finishes only once the reply arrives.
        waitFor(card::isFinishing);
        // Delivers the card's result code and intent back to Home as if the activity had returned,
        // so the fragment can swap the card at index 1.
        shadowOf(home).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("Sales Lead", ((TextView) list(R.id.experienceCardList).getChildAt(1).findViewById(R.id.workingPosition)).getText().toString());
    }

    @Test
    public void twoChipsDeletedBeforeTheFirstReplyAreTheTwoTapped() throws Exception {
        open();
        deleteChip(0);
        // The second delete also targets index 0, since the first chip left the container at once;
        // both must be removed in the view and in userSkillsList before any reply.
        deleteChip(0);
        assertEquals(0, list(R.id.customSkillID).getChildCount());
        assertEquals(0, about.userSkillsList.size());
    }

    @Test
    public void aSkillWhoseDeleteIsRefusedShowsAgain() throws Exception {
        open();
        failsToSave();
        // With the token refused, the deleted chip must return in its original place, giving
        // Marketing then Sales.
        deleteChip(0);
        waitFor(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Marketing", "Sales"), chips());
    }

    @Test
    public void aSkillDeletedEarlierStaysGoneWhenALaterSaveFails() throws Exception {
        open();
        deleteChip(0);
        // Waits until the server has stored the first delete, leaving only skill id 4.
        waitFor(() -> server.state().user("1").skills.equals(Arrays.asList("4")));
        about.addSkills();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = dialog.findViewById(R.id.dialogEditText);
        field.setText("Des");
        // Suggestions load asynchronously; this waits until the adapter holds at least one match
        // for "Des".
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // Picks the first suggestion through the listener, as a tap in the drop-down would.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        failsToSave();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Rolling back the failed add must not bring back the skill whose delete the server
        // already accepted.
        assertFalse(chips().contains("Sales"));
    }

    @Test
    public void leavingWhileASkillIsSavedDoesNotCrash() throws Exception {
        open();
        deleteChip(0);
        // The fragment is removed while its delete request is still in flight, so the reply
        // arrives with no view.
        home.getSupportFragmentManager().beginTransaction().remove(about).commitNow();
        waitFor(() -> server.state().user("1").skills.equals(Arrays.asList("4")));
        // Sleeping and then idling lets the late reply's callback run on the main looper; the test
        // passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
