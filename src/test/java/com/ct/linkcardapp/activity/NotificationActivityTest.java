/*
 * Robolectric tests of the notification list for the logged-in user, with static helpers that
 * PostViewActivityTest also imports. openList builds the activity, waits for the adapter and lays
 * the rows out. open taps a row and returns the intent it starts, and share taps a row's share
 * button and confirms the dialog. The tests follow each row to its screen, share a card back and
 * check the server's notifications, rebind one holder to catch text left by another row, and check
 * the messages shown for a refused share and for a missing network.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.Notification;
import com.ct.linkcardapp.stub.State;
import com.ct.linkcardapp.widget.CommonMethod;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationActivityTest extends AppTestBase {

    /** Anna's notifications, newest first: 0 company request (Carla), 1 profile view (Carla), 2 like (Ben), 3 card (Ben). */
    static NotificationActivity openList() {
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The adapter is set when the notifications arrive; the rows are then laid out so holders
        // exist for open and share.
        waitFor(() -> list.recyclerView.getAdapter() != null);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        // Anything started while loading is dropped, so open sees only the intent its own tap
        // starts.
        shadowOf(list).clearNextStartedActivities();
        return list;
    }

    /** Taps the row; returns the intent of the screen that it opens. */
    static Intent open(NotificationActivity list, int row) {
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent that is then taken and returned.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void share(NotificationActivity list, int row) {
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ct_card_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Any toast ends the wait, whether the share succeeded or failed.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void eachNotificationOpensWhatItTellsOf() {
        submitLogin("anna@acme.example", "anna123");
        NotificationActivity list = openList();
        assertEquals(4, list.recyclerView.getAdapter().getItemCount());

        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, open(list, 2)).setup().get();
        assertEquals("Our new product line launches today!", text(post, R.id.feedText));
        // The time is compared with CommonMethod.getTime of the post's creation time, so the check
        // holds whatever format that method gives.
        assertEquals(CommonMethod.getTime("2024-03-04 15:00:00"), text(post, R.id.feedTime));

        SharedCardActivity card = Robolectric.buildActivity(SharedCardActivity.class, open(list, 3)).setup().get();
        assertEquals("Ben Carter", text(card, R.id.cardUserName));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open(list, 1)).setup().get();
        // The profile fills in after a fetch, so the name is waited for rather than read at once.
        waitFor(() -> "Carla Diaz".equals(text(profile, R.id.profileUserName)));

        // For the company request row only the target class is checked; AddcompanyDetails is not
        // started.
        assertEquals(AddcompanyDetails.class.getName(), open(list, 0).getComponent().getClassName());
    }

    @Test
    public void sharingBackGivesTheSenderTheUsersCard() {
        submitLogin("anna@acme.example", "anna123");
        NotificationActivity list = openList();
        share(list, 3);
        assertEquals("Card Shared with Ben Carter", ShadowToast.getTextOfLatestToast());
        // The server records a notification for user 2, from user 1, that names card 101.
        State.Notification sent = server.state().notificationsOf("2").get(0);
        assertEquals("1", sent.fromUserID);
        assertEquals("101", sent.dataID);
        // The row's label changes after the share, and a fresh layout rebinds it before it is
        // read.
        list.recyclerView.layout(0, 0, 1000, 2000);
        assertEquals("Shared", ((TextView) list.recyclerView.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.ct_card_share)).getText().toString());
    }

    @Test
    public void aRecycledRowKeepsNoNameOrShareLabelOfTheLastNotification() {
        submitLogin("anna@acme.example", "anna123");
        NotificationActivity list = openList();
        // Row 3 gets shareType "2", and an extra row with an empty name and shareType "0" is
        // appended at position 4.
        list.notificationList.get(3).setShareType("2");
        list.notificationList.add(new Gson().fromJson("{\"name\":\"\",\"notification\":\"viewed your profile\",\"shareType\":\"0\"}", Notification.class));
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        // One holder is bound to row 3 and then to row 4, as a scrolled list recycles it; row 4
        // must clear the name and set its own share label.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list.recyclerView, 0);
        adapter.bindViewHolder(row, 3);
        adapter.bindViewHolder(row, 4);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.notificationProfileName)).getText().toString());
        assertEquals("Share back", ((TextView) row.itemView.findViewById(R.id.ct_card_share)).getText().toString());
    }

    @Test
    public void refusedShareShowsTheServersMessage() {
        submitLogin("anna@acme.example", "anna123");
        // With cards 101 and 102 removed, the server refuses the share, and the toast appends its
        // message to the failure text.
        server.state().cards.remove("101");
        server.state().cards.remove("102");
        share(openList(), 3);
        assertEquals("Card Sharing failed: No card to share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkItSaysSo() {
        submitLogin("anna@acme.example", "anna123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the screen then shows a snackbar, found by
        // its text view id.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.snackbar_text) != null);
        assertEquals("No Internet Connection", text(list, R.id.snackbar_text));
    }
}
