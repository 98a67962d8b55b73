/*
 * Tests the own-profile page that Home shows at position 2 of its pager: profile details, skills,
 * experience cards, profile editing, the toolbar menu and the back button. openProfile() logs in,
 * moves the pager and stores that page's view in a field, which every other helper then reads.
 * Dialogs, popup menus and the activities the page starts are driven through Robolectric shadows.
 * Results of started activities are handed back to Home by hand. Assertions compare the page's
 * rows with the stub server's state, where the user with id "1" starts with skills "3" and "4" and
 * two experiences.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.ExperienceCard;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.ProfileEditActivity;
import com.ct.linkcardapp.activity.SettingActivity;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileDummyFragment2Test extends AppTestBase {

    /**
     * Both fields are set by openProfile(), which every test calls first.
     */
    private Home home;
    private View page;

    /** Logs Anna in and swipes Home to page 2, once her profile has loaded. */
    private void openProfile() {
        home = login("anna@acme.example", "anna123");
        home.vpContainer.setCurrentItem(2);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment at position 2.
        page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContainer + ":2").getView();
        // Two experience cards are what the stub seeds, so reaching two rows means the profile has
        // loaded.
        waitFor(() -> list(R.id.experienceCardList).getChildCount() == 2);
    }

    private ViewGroup list(int id) {
        return page.findViewById(id);
    }

    /**
     * Text of the view with the given id inside the index-th row of the given list.
     */
    private String text(int listId, int index, int id) {
        return ((TextView) list(listId).getChildAt(index).findViewById(id)).getText().toString();
    }

    private State.User anna() {
        return server.state().user("1");
    }

    /** Types the skill into the add-skill dialog; picks the first suggestion when asked to. */
    private void addSkill(String typed, boolean pickSuggestion) {
        page.findViewById(R.id.ct_add_skills).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView field = dialog.findViewById(R.id.dialogEditText);
        field.setText(typed);
        if (pickSuggestion) {
            // Waits for the suggestions, then fires the item listener for position 0 directly,
            // with null parent and view.
            waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
            field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted after the positive click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs ExperienceCard from the intent that the page started, and hands its result back. */
    private void saveExperience(String company, String job, int startYear) {
        // Takes the intent the page started, so the edit screen gets the same extras the app sent
        // and the result can be matched to it.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ExperienceCard card = Robolectric.buildActivity(ExperienceCard.class, started).setup().get();
        ((EditText) card.findViewById(R.id.et_company_name)).setText(company);
        ((EditText) card.findViewById(R.id.et_job_profile)).setText(job);
        card.findViewById(R.id.tv_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so this picks 15 January of startYear.
        picker.updateDate(startYear, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) card.findViewById(R.id.cb_present)).setChecked(true);
        card.findViewById(R.id.btn_save_experience).performClick();
        waitFor(card::isFinishing);
        // Home gets the card's own result code and intent, as when the activity finishes for real.
        shadowOf(home).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
    }

    private void experienceMenu(int index, int item) {
        list(R.id.experienceCardList).getChildAt(index).findViewById(R.id.experienceEdit).performClick();
        // The row's menu shows as a popup whose content is a ListView of MenuItems; the loop
        // clicks the position whose id matches and does nothing if none does.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, 0);
                return;
            }
        }
    }

    @Test
    public void showsOwnProfileAndStoresTheBucketCode() {
        anna().profilePic = "acme.example.png";
        openProfile();
        ImageView photo = page.findViewById(R.id.profile_image);
        // Waits for the profile picture to be decoded to a 64 px wide bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("Anna Berg", ((TextView) page.findViewById(R.id.profileUserName)).getText().toString());
        // The pin shows with a leading space, while the preference stores the code without it.
        assertEquals(" LC1001", ((TextView) page.findViewById(R.id.textviewPin)).getText().toString());
        assertEquals("LC1001", prefs().getPreferenceValues("code"));
        assertEquals("Sales", text(R.id.customSkillID, 0, R.id.recyclerAddtext));
        assertEquals("Marketing", text(R.id.customSkillID, 1, R.id.recyclerAddtext));
        assertEquals("Sales Manager", text(R.id.experienceCardList, 0, R.id.workingPosition));
        // A card with no end date shows "Present".
        assertEquals("Mar 2019 - Present", text(R.id.experienceCardList, 0, R.id.companyTenure));
        assertEquals("Jun 2015 - Feb 2019", text(R.id.experienceCardList, 1, R.id.companyTenure));
        // June 2015 to February 2019 is 3 years and 8 months.
        assertEquals("3Yrs 8Months", text(R.id.experienceCardList, 1, R.id.companyWorkingExperience));
    }

    @Test
    public void anExperienceWithNoEndDateShowsNoTenure() {
        // 802 is the second card; with its end date cleared, the tenure text stays empty.
        server.state().experiences.stream().filter(e -> e.experienceID.equals("802")).forEach(e -> e.endDate = null);
        openProfile();
        assertEquals("", text(R.id.experienceCardList, 1, R.id.companyWorkingExperience));
    }

    @Test
    public void addsASuggestedSkill() {
        openProfile();
        addSkill("Des", true);
        waitFor(() -> list(R.id.customSkillID).getChildCount() == 3);
        assertEquals("Design", text(R.id.customSkillID, 2, R.id.recyclerAddtext));
        // The suggestion adds skill id "5" after the existing "3" and "4".
        assertEquals(Arrays.asList("3", "4", "5"), anna().skills);
    }

    @Test
    public void addsATypedNewSkill() {
        openProfile();
        addSkill("Negotiation", false);
        waitFor(() -> list(R.id.customSkillID).getChildCount() == 3);
        // A typed skill that is not among the suggestions is created on the server, and its new id
        // becomes the third entry.
        assertEquals("Negotiation", server.state().skill(anna().skills.get(2)).name);
    }

    @Test
    public void refusesASkillItHasAlready() {
        openProfile();
        addSkill("Sales", false);
        // A name the profile already has is refused before any request, so the server list stays
        // unchanged.
        assertEquals("Skill Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("3", "4"), anna().skills);
    }

    @Test
    public void deletesASkill() {
        openProfile();
        list(R.id.customSkillID).getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        // Deleting the first row removes id "3" on the server and leaves "4".
        waitFor(() -> anna().skills.equals(Arrays.asList("4")));
        assertEquals(1, list(R.id.customSkillID).getChildCount());
        assertEquals("Marketing", text(R.id.customSkillID, 0, R.id.recyclerAddtext));
    }

    @Test
    public void refusedSkillUpdateAsksToTryAgain() {
        openProfile();
        // An invalid access token makes the server refuse the update, so both the server list and
        // the rows must stay as they were.
        prefs().putPreferenceValues("accesstoken", "expired");
        list(R.id.customSkillID).getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        waitFor(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("3", "4"), anna().skills);
        assertEquals(2, list(R.id.customSkillID).getChildCount());
    }

    @Test
    public void twoSkillsDeletedBeforeTheFirstReplyAreTheTwoTapped() {
        openProfile();
        list(R.id.customSkillID).getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        // Tapped again at position 0 without waiting for the first reply, so this hits the row
        // that moved up; both rows must be gone.
        list(R.id.customSkillID).getChildAt(0).findViewById(R.id.recyclerDeletetext).performClick();
        assertEquals(0, list(R.id.customSkillID).getChildCount());
    }

    @Test
    public void addsAnExperience() {
        openProfile();
        page.findViewById(R.id.ct_add_experience).performClick();
        saveExperience("Initech", "Consultant", 2012);
        // A new card is added at the end, so it is the third row and the server holds three.
        assertEquals(3, list(R.id.experienceCardList).getChildCount());
        assertEquals("Consultant", text(R.id.experienceCardList, 2, R.id.workingPosition));
        assertEquals(3, server.state().experiencesOf("1").size());
    }

    @Test
    public void editsAnExperienceInPlace() {
        openProfile();
        experienceMenu(0, R.id.gridMenuEdit);
        saveExperience("Acme Corp", "Head of Sales", 2019);
        assertEquals("Head of Sales", text(R.id.experienceCardList, 0, R.id.workingPosition));
        // An edit must replace the card rather than add one, so the count stays 2.
        assertEquals(2, list(R.id.experienceCardList).getChildCount());
        assertEquals("Head of Sales", server.state().experiencesOf("1").get(0).jobProfile);
    }

    @Test
    public void deletesAnExperience() {
        openProfile();
        // Deletes the second card, which leaves the first one on screen and on the server.
        experienceMenu(1, R.id.gridMenuDelete);
        waitFor(() -> list(R.id.experienceCardList).getChildCount() == 1);
        assertEquals(1, server.state().experiencesOf("1").size());
        assertEquals("Sales Manager", text(R.id.experienceCardList, 0, R.id.workingPosition));
    }

    @Test
    public void editedNameReloadsTheProfile() {
        openProfile();
        page.findViewById(R.id.iv_edit).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, started).setup().get();
        assertEquals("Anna Berg", ((EditText) edit.findViewById(R.id.et_profile_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_profile_name)).setText("Anna Berg-Lund");
        edit.findViewById(R.id.btn_save_profile).performClick();
        waitFor(edit::isFinishing);
        // No result data is passed, so the new name can only come from reloading the profile.
        shadowOf(home).receiveResult(started, shadowOf(edit).getResultCode(), null);
        TextView name = page.findViewById(R.id.profileUserName);
        waitFor(() -> name.getText().toString().equals("Anna Berg-Lund"));
        // The reload must not change the user's skills.
        assertEquals(Arrays.asList("3", "4"), anna().skills);
    }

    @Test
    public void settingsItemOnThePageToolbarOpensSettings() {
        openProfile();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar menu is inflated later, so the test waits for the item to exist.
        waitFor(() -> toolbar.getMenu().findItem(R.id.actionBarMenu) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.actionBarMenu).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.actionBarMenu, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToTheCardsPage() {
        openProfile();
        page.findViewById(R.id.iv_back).performClick();
        // Back moves the pager from the profile at position 2 to position 1.
        assertEquals(1, home.vpContainer.getCurrentItem());
    }
}
