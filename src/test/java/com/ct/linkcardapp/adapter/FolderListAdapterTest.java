/*
 * Robolectric tests of the card rows on Home's card page, for the logged-in first user, with the
 * rows laid out on a tall screen. Before each test the user logs in and the card list is taken
 * from Home. Helpers long-press a row, read or pick the options of the latest bottom sheet by
 * their label text, and read the next started intent after idling the main looper. Another helper
 * opens the e-mail sheet of the first card. Tests cover e-mail and phone actions and the
 * auto-forward switch. They also cover the long-press menus for moving, making primary, viewing
 * the owner and deleting. The rest check that the primary card cannot be deleted, the resend of a
 * verification e-mail, and that empty fields open nothing.
 */
package com.ct.linkcardapp.adapter;

import static com.ct.linkcardapp.fragment.CardFragmentTest.cardList;
import static com.ct.linkcardapp.fragment.CardFragmentTest.row;
import static com.ct.linkcardapp.fragment.CardFragmentTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.ct.linkcardapp.fragment.EmailAddressBottomSheet;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card rows of Home's card page (a tall screen, so that every row is laid out): rows 0 Acme (primary), 1 options, 2 Berg Studio (unverified), 3 Ben's card. */
@Config(qualifiers = "h2000dp")
public class FolderListAdapterTest extends AppTestBase {

    /**
     * Set before each test; the last test replaces list with the list of a fresh Home.
     */
    Home home;
    RecyclerView list;

    @Before
    public void openHome() {
        home = login("anna@acme.example", "anna123");
        list = cardList(home);
    }

    private void longPress(int position) {
        // Touches the row at (20, 20) and holds 100 ms past the long-press timeout, so the row
        // handles a long click.
        touch(row(list, position), 20, 20, 0, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** The list of the bottom sheet shown last. */
    private static ListView sheet() {
        // The option list is the first child of the design_bottom_sheet container in the latest
        // dialog.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
    }

    private static List<String> options() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < sheet().getCount(); i++) {
            labels.add((String) sheet().getItemAtPosition(i));
        }
        return labels;
    }

    private void choose(int label) {
        // Options are found by their label text, so tests do not depend on where an option sits in
        // the sheet.
        int i = options().indexOf(home.getString(label));
        sheet().performItemClick(null, i, i);
    }

    private static Intent started(Home home) {
        // Idling the main looper runs any posted work first, so an activity started from a posted
        // task is captured too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the e-mail line of row 0 and lays out the address list of the sheet it opens. */
    private EmailAddressBottomSheet openEmailSheetOfFirstCard() {
        row(list, 0).findViewById(R.id.ct_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The e-mail sheet is found by its fragment tag, "CardBottomDialog".
        EmailAddressBottomSheet sheet = (EmailAddressBottomSheet) home.getSupportFragmentManager().findFragmentByTag("CardBottomDialog");
        RecyclerView emails = sheet.getDialog().findViewById(R.id.email_addresses_recyclerview);
        // A measure and layout pass gives the address list its child views, which tests click.
        emails.measure(0, 0);
        emails.layout(0, 0, 1000, 1000);
        return sheet;
    }

    @Test
    public void emailSheetMailsTheTappedCardAndCountsTheClick() {
        EmailAddressBottomSheet sheet = openEmailSheetOfFirstCard();
        RecyclerView emails = sheet.getDialog().findViewById(R.id.email_addresses_recyclerview);
        emails.getChildAt(0).performClick();
        // The mail intent is wrapped in a chooser; the actual SENDTO intent is its EXTRA_INTENT.
        Intent mail = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Arrays.asList("anna@acme.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The click is counted on the server asynchronously; the first recorded click is for card
        // 101 with clickType "2".
        waitFor(() -> !server.state().clicks.isEmpty());
        assertEquals("101", server.state().clicks.get(0).cardID);
        assertEquals("2", server.state().clicks.get(0).clickType);
    }

    @Test
    public void emailSheetClosedBeforeTheClickCountFailsShowsNoToast() throws InterruptedException {
        EmailAddressBottomSheet sheet = openEmailSheetOfFirstCard();
        RecyclerView emails = sheet.getDialog().findViewById(R.id.email_addresses_recyclerview);
        server.failNext = 200; // a body that is no JSON fails the call
        emails.getChildAt(0).performClick();
        // The sheet is dismissed before the failing count can come back, and pending transactions
        // are run so the fragment is removed right away.
        sheet.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        // 100 rounds of idling with 10 ms sleeps give the failure about a second to arrive.
        for (int i = 0; i < 100; i++) { // the failure arrives on the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure comes back after the sheet has gone, and it must not show the connection
        // toast.
        assertFalse(ShadowToast.showedToast("Please check your internet connection"));
    }

    @Test
    public void phoneSheetCallsOrTextsEachNumber() {
        // Row 3's phone line opens a sheet with four entries.
        row(list, 3).findViewById(R.id.ct_mobile).performClick();
        ListView numbers = sheet();
        assertEquals(4, numbers.getCount());
        // Entry 1 sends a text to the first number, as an sms: URI.
        numbers.performItemClick(null, 1, 1);
        assertEquals("sms:+15550201", started(home).getData().toString());
        // Entry 2 dials the second number; the number is the scheme-specific part of the dial URI.
        numbers.performItemClick(null, 2, 2);
        Intent call = started(home);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("+15550202", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void autoForwardSwitchSavesTheSetting() {
        // The switch sits on the options row, row 1; turning it on saves "1" both in the
        // preferences and on the server.
        row(list, 1).findViewById(R.id.sw_auto_forward).performClick();
        waitFor(() -> "1".equals(prefs().getPreferenceValues("autoForwardCard")));
        assertEquals("1", server.state().user("1").autoForwardCard);
    }

    @Test
    public void longPressOnTheOptionsRowOpensNoMenu() {
        // The long click is consumed, as its true return shows, yet no bottom sheet is shown for
        // this row.
        assertTrue(row(list, 1).performLongClick());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    @Test
    public void longPressMovesASharedCardToAnotherFolder() {
        // A long press on a shared card starts no activity and shows three options.
        longPress(3);
        assertNull(started(home));
        assertEquals(Arrays.asList("Move card", "View profile", "Delete"), options());
        choose(R.string.move_card_str);
        // The folder sheet is shown after a server answer, so it is polled for.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetDialog) != null);
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetDialog);
        // Three folders are offered, and the third one is chosen below.
        assertEquals(3, folders.getCount());
        View clients = folders.getChildAt(2);
        // Touches the centre of the third child for 50 ms, well under the long-press timeout, so
        // the list handles it as a tap on that item.
        touch(folders, clients.getWidth() / 2f, clients.getTop() + clients.getHeight() / 2f, 0, 50);
        // The moved card leaves this list, so the rows go from four to three.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // On the server, share 501 now carries walletID "10".
        assertEquals("10", server.state().sharesOf("1", null).stream().filter(s -> s.shareID.equals("501")).findFirst().get().walletID);
        assertEquals("Card Moved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makingACardPrimaryPutsItFirstAndItStillOpens() {
        longPress(2);
        // The unverified card, row 2, offers only make primary and delete.
        assertEquals(Arrays.asList("Make primary card", "Delete"), options());
        choose(R.string.make_primary_card_str);
        // The change must reach both the server's card and the stored primary_card_id.
        waitFor(() -> "1".equals(server.state().card("102").get("isPrimary")) && "102".equals(prefs().getPreferenceValues("primary_card_id")));
        // Making a card primary reloads the list; waiting for row 0 lets the new first row be
        // tapped.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        row(list, 0).performClick();
        // Tapping a card passes it as the CARD_VIEW parcelable; row 0 is now card 102.
        CardData opened = started(home).getParcelableExtra("CARD_VIEW");
        assertEquals("102", opened.getCardID());
    }

    @Test
    public void viewProfileOpensTheOwnersProfile() {
        longPress(3);
        choose(R.string.view_profile_str);
        Intent profile = started(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The owner's id and the profile_view flag travel as extras.
        assertEquals("2", profile.getStringExtra("Friend_Id"));
        assertEquals("yes", profile.getStringExtra("profile_view"));
        // Setting the activity up with these extras checks that ProfileActivity starts without
        // throwing.
        Robolectric.buildActivity(ProfileActivity.class, profile).setup();
    }

    @Test
    public void deleteRemovesTheCard() {
        longPress(2);
        choose(R.string.delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        // The list drops from four rows to three once the delete has gone through.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertNull(server.state().card("102"));
    }

    @Test
    public void thePrimaryCardCannotBeDeleted() {
        // Row 0 is the primary card; choosing delete on it only shows a toast.
        longPress(0);
        choose(R.string.delete);
        assertEquals("The primary card cannot be deleted", ShadowToast.getTextOfLatestToast());
        // The primary card must still exist on the server.
        assertTrue(server.state().card("101") != null);
    }

    @Test
    public void unverifiedCardOffersToResendTheVerificationEmail() {
        // Tapping share on the unverified card asks first; the positive button requests a new
        // verification e-mail.
        row(list, 2).findViewById(R.id.iv_cardShare).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.state().verificationEmails.isEmpty());
        // Exactly one request was made, and it was for card 102.
        assertEquals(Arrays.asList("102"), server.state().verificationEmails);
        waitFor(() -> "Verification email sent to anna@bergstudio.example".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingTheEmptyNumberOrEmailOfACardOpensNothing() {
        // Emptying the number and e-mail on the server, then building a new Home, reloads row 2
        // without them.
        server.state().card("102").put("mobNo", null);
        server.state().card("102").put("emailID", null);
        list = cardList(Robolectric.buildActivity(Home.class).setup().get());
        row(list, 2).findViewById(R.id.ct_mobile).performClick();
        row(list, 2).findViewById(R.id.ct_email).performClick();
        // Neither tap on the empty fields opened a bottom sheet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }
}
