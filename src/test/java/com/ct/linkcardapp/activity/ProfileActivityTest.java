/*
 * Robolectric tests of the profile screen and of AddSkillsActivity for the user logged in as user
 * 1. openProfileOf opens another user's profile through the profile_view and Friend_Id extras.
 * ownProfile opens the user's own profile with no extras and waits for its two skill chips, and
 * openAddSkills follows the add-skills button into AddSkillsActivity. Dialogs are answered with
 * clickOk, which idles the main looper so that work posted by the button runs before the checks.
 * The tests cover what the profile shows, card sharing and its refusal, an experience with no end
 * date, a duplicate skill, and saving skill changes online and offline.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileActivityTest extends AppTestBase {

    /**
     * Logs Anna in, waits for Home to store her primary card and bucket code, and opens the profile
     * of the user with this id with no bucket code stored (as before Home's profile page loads).
     */
    private ProfileActivity openProfileOf(String friendId) {
        login("anna@acme.example", "anna123");
        // Both preferences must be in place before code is cleared below; otherwise a late store
        // could overwrite the empty value.
        waitFor(() -> "101".equals(prefs().getPreferenceValues("primary_card_id"))
                && "LC1001".equals(prefs().getPreferenceValues("code")));
        // With code empty, the bucket code shown must come from the fetched profile, and the
        // friend test then checks that this preference stays empty.
        prefs().putPreferenceValues("code", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("profile_view", "yes");
        intent.putExtra("Friend_Id", friendId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The pin text fills when the profile has loaded, so a non-empty pin marks the screen as
        // ready.
        waitFor(() -> ((TextView) profile.findViewById(R.id.textviewPin)).length() > 0);
        return profile;
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private State.User anna() {
        // User 1 as the server holds it, read to check saved skills.
        return server.state().user("1");
    }

    @Test
    public void friendsProfileOffersToShareMyPrimaryCardWithHim() {
        ProfileActivity profile = openProfileOf("2");
        assertEquals("Ben Carter", ((TextView) profile.findViewById(R.id.profileUserName)).getText().toString());
        assertEquals("LC1002", ((TextView) profile.findViewById(R.id.textviewPin)).getText().toString());
        assertEquals("Globex", ((TextView) ((ViewGroup) profile.findViewById(R.id.experienceCardList)).getChildAt(0)
                .findViewById(R.id.workingCompanyName)).getText().toString());
        // Another user's profile opens a share dialog by itself; OK shares primary card 101 with
        // that user.
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> "Card Shared Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The last share log entry holds card 101, sent only to user 2.
        State.ShareLog log = server.state().shareLog.get(server.state().shareLog.size() - 1);
        assertEquals("101", log.cardID);
        assertEquals(Arrays.asList("2"), log.recipients);
        assertEquals("", prefs().getPreferenceValues("code"));
    }

    @Test
    public void refusedShareShowsTheServersMessage() {
        // Passing the user's own id as Friend_Id gives a profile whose card share the server
        // refuses.
        ProfileActivity profile = openProfileOf("1");
        profile.findViewById(R.id.iv_share_card).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Card Sharing Failed"));
        // The toast appends the server's reason to the failure text.
        assertEquals("Card Sharing Failed, You cannot share a card with yourself", ShadowToast.getTextOfLatestToast());
    }

    /** Logs Anna in and opens her own profile, its two skills shown. */
    private ProfileActivity openOwnProfile() {
        login("anna@acme.example", "anna123");
        return ownProfile();
    }

    private static ProfileActivity ownProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) profile.findViewById(R.id.customSkillID)).getChildCount() == 2);
        return profile;
    }

    /** Opens Anna's own profile, then AddSkillsActivity from its add-skills button. */
    private AddSkillsActivity openAddSkills() {
        ProfileActivity profile = openOwnProfile();
        profile.findViewById(R.id.ct_add_skills).performClick();
        return Robolectric.buildActivity(AddSkillsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anExperienceWithNoEndDateShowsNoTenure() {
        login("anna@acme.example", "anna123");
        // Experience 802 loses its end date on the server before the profile is built, so the
        // profile loads it without one.
        server.state().experiences.stream().filter(e -> e.experienceID.equals("802")).forEach(e -> e.endDate = null);
        ViewGroup experiences = ownProfile().findViewById(R.id.experienceCardList);
        waitFor(() -> experiences.getChildCount() == 2);
        // The second experience row shows an empty tenure rather than a value worked out from a
        // missing date.
        assertEquals("", ((TextView) experiences.getChildAt(1).findViewById(R.id.companyWorkingExperience)).getText().toString());
    }

    @Test
    public void addingASkillAlreadyListedIsRefused() {
        ProfileActivity profile = openOwnProfile();
        // addSkills opens the add-skill dialog directly; Sales is already one of the two skills,
        // so saving it is refused with a toast.
        profile.addSkills();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.dialogEditText)).setText("Sales");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Skill Already Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addSkillsSavesATypedNewSkillOnDone() {
        AddSkillsActivity skills = openAddSkills();
        ((AutoCompleteTextView) skills.findViewById(R.id.actv_skill)).setText("Negotiation");
        skills.findViewById(R.id.ct_done).performClick();
        waitFor(skills::isFinishing);
        // Done saves and finishes; the typed name becomes a third skill on the server, at index 2.
        assertEquals(3, anna().skills.size());
        assertEquals("Negotiation", server.state().skill(anna().skills.get(2)).name);
    }

    @Test
    public void addSkillsPicksASuggestionAndDeletesASkill() {
        AddSkillsActivity skills = openAddSkills();
        AutoCompleteTextView field = skills.findViewById(R.id.actv_skill);
        field.setText("Jav");
        // Typing "Jav" gives two suggestions once the adapter arrives; position 1 is picked by
        // calling the listener with a null parent and view.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() == 2);
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ViewGroup chips = skills.findViewById(R.id.customSkillID);
        chips.getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        skills.findViewById(R.id.ct_done).performClick();
        waitFor(skills::isFinishing);
        // Picking a suggestion and deleting the first chip leave the saved skill ids 4 and 7.
        assertEquals(Arrays.asList("4", "7"), anna().skills);
    }

    @Test
    public void addSkillsPutsADeletedSkillBackOnceWhenSavingOffline() {
        AddSkillsActivity skills = openAddSkills();
        ViewGroup chips = skills.findViewById(R.id.customSkillID);
        chips.getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        // One of the two chips is deleted, then the network is removed, so both presses of done
        // save offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        skills.findViewById(R.id.ct_done).performClick();
        skills.findViewById(R.id.ct_done).performClick();
        // After the two offline saves, the deleted skill is back exactly once, so the chips number
        // two, not three.
        assertEquals(2, chips.getChildCount());
    }
}
