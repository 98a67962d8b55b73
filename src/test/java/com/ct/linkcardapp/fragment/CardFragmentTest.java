/*
 * Tests Home's card page: loading the user's cards, the bucket code and unread badge, offline
 * pull-to-refresh, opening and sharing cards, the first-run shortcut and tour, and server flags.
 * cardList waits until the adapter exists and every item has a laid-out row, which the h2000dp
 * screen makes possible; row and name read those rows. touch dispatches a synthetic down, move and
 * up sequence while advancing the main looper's clock. Tests that switch on real animations and
 * draw traversals rely on drawAsUsual to switch them off after each test.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.CardEmailScan;
import com.ct.linkcardapp.activity.ForgotPasswordActivity;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.MainActivity;
import com.ct.linkcardapp.activity.ReceiveCardActivity;
import com.ct.linkcardapp.activity.ScreenShotActivity;
import com.ct.linkcardapp.activity.SharedCardActivity;
import com.ct.linkcardapp.activity.WidgetReceiverActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** A tall screen, so that every card row is laid out. */
@Config(qualifiers = "h2000dp")
public class CardFragmentTest extends AppTestBase {

    /** Home's card list once the server has answered, laid out so that its rows exist. */
    public static RecyclerView cardList(Home home) {
        RecyclerView list = home.findViewById(R.id.cardRecyclerView);
        // Needs a child view for every item; if rows did not fit on screen the child count would
        // stay below the item count and this condition would never hold.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row, so
        // callers first wait through cardList.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.cardUserName)).getText().toString();
    }

    /** A finger put on v at (x, y) that moves down by dy, stays holdMs and lifts. */
    public static void touch(View v, float x, float y, float dy, long holdMs) {
        // All events share down time t; the up event's time is read after the hold, so the gesture
        // lasts about holdMs.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each add a tenth of dy, e.g. dy 1500 gives y+150, y+300 up to y+1500; dy 0
        // sends no moves, giving a plain tap.
        for (int i = 1; dy != 0 && i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // idleFor advances the looper clock, so timed callbacks scheduled during the gesture run
        // while the finger is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // One more second lets work triggered by the lift, such as animations and click callbacks,
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheUsersCardsBucketCodeAndUnreadBadge() {
        RecyclerView list = cardList(login("anna@acme.example", "anna123"));
        // Anna's account holds four cards; rows 0 and 2 show company names and row 3 Ben Carter.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Acme Corp", ((TextView) row(list, 0).findViewById(R.id.ct_company_name)).getText().toString());
        assertEquals("Berg Studio", ((TextView) row(list, 2).findViewById(R.id.ct_company_name)).getText().toString());
        assertEquals("Ben Carter", name(list, 3));
        assertEquals("101", prefs().getPreferenceValues("primary_card_id"));
        // The list's context is the Home activity it was inflated in, which also holds the header
        // views.
        Home home = (Home) list.getContext();
        assertEquals("4", ((TextView) home.findViewById(R.id.ct_notif_count)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_notif_badge).getVisibility());
        assertEquals("LC1001", ((TextView) home.findViewById(R.id.ct_bucket_id)).getText().toString());
    }

    @After
    public void drawAsUsual() {
        // Both switches are static Robolectric settings, so they are reset after every test to
        // keep later tests on the default drawing.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void offlinePullingDownShowsTheSavedCards() {
        // the pull-to-refresh spinner calls back when its animation ends, in a drawn frame
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        // The first, online login loads the cards; afterwards the network is dropped and a fresh
        // Home is built, which must show those cards again.
        cardList(login("anna@acme.example", "anna123"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Five seconds let the new Home finish its start-up work before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View pull = home.findViewById(R.id.pullToRefresh);
        // Drags 1500 px down from near the top of the refresh layout; with no network a snackbar
        // appears and its action is then clicked.
        touch(pull, pull.getWidth() / 2f, 10, 1500, 100);
        home.findViewById(R.id.snackbar_action).performClick();
        RecyclerView list = cardList(home);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ben Carter", name(list, 3));
        // Lets the snackbar update before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(home.getString(R.string.working_offline_str), ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void tappingACardOpensItAndCountsTheView() {
        Home home = login("anna@acme.example", "anna123");
        // Row 3 is Ben Carter's card; tapping it starts SharedCardActivity.
        row(cardList(home), 3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SharedCardActivity.class.getName(), next.getComponent().getClassName());
        SharedCardActivity card = Robolectric.buildActivity(SharedCardActivity.class, next).setup().get();
        assertEquals("Ben Carter", ((TextView) card.findViewById(R.id.cardUserName)).getText().toString());
        // The view is counted on the server asynchronously; share 501 must reach exactly one view.
        waitFor(() -> server.state().shares.stream().anyMatch(s -> s.shareID.equals("501") && s.views == 1));
    }

    @Test
    public void bucketCodeIsSharedAsAnImage() {
        Home home = login("anna@acme.example", "anna123");
        // Waits until the bucket code is stored in preferences before tapping it.
        waitFor(() -> "LC1001".equals(prefs().getPreferenceValues("code")));
        home.findViewById(R.id.ll_bucket_id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // visible() attaches the activity's window, so its views are laid out before the share
        // button is pressed.
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class, next).setup().visible().get();
        assertEquals("Anna Berg", ((TextView) shot.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("LC1001", ((TextView) shot.findViewById(R.id.tv_bucket_code)).getText().toString());
        shot.findViewById(R.id.bt_share).performClick();
        // The share button starts a chooser; the send intent itself is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(shot).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("bucketcode.png"));
    }

    @Test
    public void receiveAndNewCardButtonsOpenTheirScreens() {
        Home home = login("anna@acme.example", "anna123");
        home.findViewById(R.id.cv_receive_cards).performClick();
        Intent receive = shadowOf(home).getNextStartedActivity();
        assertEquals(ReceiveCardActivity.class.getName(), receive.getComponent().getClassName());
        // Setting up each started screen checks that it starts from that intent without crashing.
        Robolectric.buildActivity(ReceiveCardActivity.class, receive).setup();
        home.findViewById(R.id.iv_menu_add).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(CardEmailScan.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("manualCard"));
        Robolectric.buildActivity(CardEmailScan.class, add).setup();
        home.findViewById(R.id.floatingActionButton).performClick();
        // The floating button starts a screen whose intent carries cardtype "1".
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("cardtype"));
    }

    /** The tour's prompt shown on top of the activity, or null. */
    private static View prompt(Home home) {
        // The tour's prompt view is found as the last child of the decor view, matched by a class
        // name containing PromptView.
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last.getClass().getName().contains("PromptView") ? last : null;
    }

    @Test
    public void firstRunPinsTheShortcutAndRunsTheTour() {
        Home home = login("anna@acme.example", "anna123");
        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        // The first login pins exactly one shortcut; launching its intent through
        // WidgetReceiverActivity must forward to MainActivity.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        WidgetReceiverActivity shortcut = Robolectric.buildActivity(WidgetReceiverActivity.class,
                shortcuts.getPinnedShortcuts().get(0).getIntent()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getPreferenceBoolValues("is_icon_created"));
        RecyclerView list = cardList(home);
        // One second lets the first prompt appear before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A short tap in the top-left corner dismisses the prompt.
        touch(prompt(home), 1, 1, 0, 50);
        assertNull(prompt(home));
        // back from the first card opened: the share, receive, add and bucket prompts follow
        row(list, 0).performClick();
        // Returning RESULT_CANCELED from the opened card resumes the tour.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Four prompts follow; each tap must replace the prompt on screen, checked by identity.
        for (int i = 0; i < 4; i++) {
            View shown = prompt(home);
            touch(shown, 1, 1, 0, 50);
            assertNotSame(shown, prompt(home));
        }
        assertTrue(prefs().getPreferenceBoolValues("firsttime"));
    }

    @Test
    public void serverFlagsHideTheAddButtonAndAskForANewPasswordAndNoUnreadHidesTheBadge() {
        // The flags are set on the server before login so that the responses carry them.
        server.state().user("carla@initech.example").canAddCard = "0";
        server.state().user("carla@initech.example").changePassword = "1";
        Home home = login("carla@initech.example", "carla123");
        cardList(home);
        assertEquals(View.GONE, home.findViewById(R.id.iv_menu_add).getVisibility());
        // Carla has no unread cards, so the count becomes "0" and the badge is hidden.
        waitFor(() -> ((TextView) home.findViewById(R.id.ct_notif_count)).getText().toString().equals("0"));
        assertEquals(View.GONE, home.findViewById(R.id.fl_notif_badge).getVisibility());
        // Accepting the dialog raised by changePassword must open ForgotPasswordActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
