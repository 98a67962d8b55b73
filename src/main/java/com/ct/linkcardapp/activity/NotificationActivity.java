/*
 * Lists the user's notifications and lets each one be opened or answered with a card share.
 * GetNotification does no background work and calls getNotification from onPostExecute, so the
 * list request is enqueued on the UI thread; its callback builds a NotificationAdapter and wires
 * two item actions to it. A row click runs GetFeedById, which calls getFeedById off the UI thread
 * to fetch the linked post or card and open a matching screen for a result. A share click opens
 * showShareDialog, which may call shareCardByNotificationId. notificationList and
 * notificationAdapter are shared by these callbacks, and a child screen finishing with RESULT_OK
 * reloads the whole list.
 */
package com.ct.linkcardapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardNotificationResponse;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.FeedResponseById;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.Notification;
import com.ct.linkcardapp.Util.NotificationResponse;
import com.ct.linkcardapp.adapter.NotificationAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout linearLayout;
    /**
     * In onCreate relativeLayout is pointed at the same view as rlEmptyNotification, and it serves
     * as the anchor for every offline snackbar.
     */
    RelativeLayout relativeLayout, rlEmptyNotification;
    PreferenceManager preferenceManager;
    /**
     * Replaced on each successful load. The click and share handlers index into it by adapter
     * position, so it must stay in step with the adapter that was built from it.
     */
    List<Notification> notificationList;
    RecyclerView recyclerView;
    NotificationAdapter notificationAdapter;

    /**
     * Request codes passed to startActivityForResult. onActivityResult does not check them, so
     * returning from either screen reloads the list in the same way.
     */
    final int RESULT_FEED_VIEW = 11;
    final int RESULT_CARD_VIEW = 12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        preferenceManager = new PreferenceManager(NotificationActivity.this);
        recyclerView = findViewById(R.id.notificationRecyclerView);
        rlEmptyNotification = findViewById(R.id.rlEmptyFeeds);
        // Snackbars are therefore anchored to the empty-state layout.
        relativeLayout = rlEmptyNotification;

        LinearLayoutManager llm = new LinearLayoutManager(NotificationActivity.this);

        recyclerView.setLayoutManager(llm);
        // getNotification needs preferenceManager and recyclerView, so the task is started only
        // after both are set.
        new GetNotification().execute();


    }

    @Override
    public void onClick(View view) {

        // Returns result 8 with an empty intent, the same as onSupportNavigateUp.
        if (view.getId() == R.id.backIcon) {

            Intent intent = new Intent();
            setResult(8, intent);
            finish();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent();
        setResult(8, intent);
        finish();
        return true;
    }

    /**
     * doInBackground returns at once, and the real work happens in onPostExecute on the main
     * thread. That is why getNotification can show its snackbar directly, without runOnUiThread.
     */
    public class GetNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            getNotification();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Builds a confirm dialog for sharing the caller's card with the sender of a notification. The
     * title depends on the notification's share type, but the Share button always calls
     * shareCardByNotificationId with the notification id, sender name and row position.
     */
    private void showShareDialog(Notification notification, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String shareMsg = "Share card with " + notification.getName();

        String shareType = notification.getShareType();
        // Stays -1 for any share type other than "0", "1" or "2", and that value falls to the
        // default "Share" title.
        int shareID = -1;

        switch (shareType) {
            case "0":
                shareID = 0;
                break;
            case "1":
                shareID = 1;
                break;
            case "2":
                shareID = 2;
                break;
        }

        // For example, share type "2" maps to 2 and titles the dialog "Shared", while "0" or an
        // unknown value titles it "Share".
        switch (shareID) {
            case 1:
            case 2:
                builder.setTitle("Shared");
                break;
            default:
                builder.setTitle("Share");
                break;
        }

        builder.setMessage(shareMsg);
        // The button does not depend on the title, so entries already marked "Shared" can be
        // shared again.
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is passed through so that a successful share can update the right
                // row.
                shareCardByNotificationId(notification.getNotificationID(), notification.getName(), position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads the notification list when the device is online and both the user id and the access
     * token are stored; otherwise it shows the snackbar or does nothing. It is also called from
     * onActivityResult to refresh the list, which replaces the adapter each time.
     */
    public void getNotification() {
        try {

            if (NetworkInfo.isNetworkAvailable(NotificationActivity.this)) {

                if ((preferenceManager.getPreferenceValues("userID") != null) && (!preferenceManager.getPreferenceValues("userID").isEmpty()) &&
                        (preferenceManager.getPreferenceValues("accesstoken") != null) && (!preferenceManager.getPreferenceValues("accesstoken").isEmpty())) {

                    Call<NotificationResponse> call = ApiClientMain.getApiClient().getNotifications(
                            preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"));
                    call.enqueue(new Callback<NotificationResponse>() {
                        @Override
                        public void onResponse(final Call<NotificationResponse> call, final Response<NotificationResponse> response) {
                            // A null body, or a status other than 1, leaves the current list and
                            // adapter unchanged.
                            if (!(response == null || response.body() == null)) {
                                if (response.body().getStatus().equals(1)) {
                                    notificationList = response.body().getNotifications();

                                    // An empty list shows the empty-state view, and the adapter
                                    // below is still installed with zero rows. This branch never
                                    // hides that view again when the list is non-empty.
                                    if (notificationList.size() == 0) {
                                        rlEmptyNotification.setVisibility(View.VISIBLE);
                                    }


                                    notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationList);
                                    recyclerView.setAdapter(notificationAdapter);

                                    notificationAdapter.setItemClickListener(new NotificationAdapter.ItemClickListener() {
                                        @Override
                                        public void onclick(View view, int position) {
                                            // The position reported by the adapter is used
                                            // directly as an index into notificationList.
                                            Notification notification = notificationList.get(position);

                                            GetFeedById getFeedById = new GetFeedById();
                                            // The argument order must match getFeedById's
                                            // parameters, because GetFeedById forwards arg0[0] to
                                            // arg0[3] by position: data id, category, isRequested,
                                            // name.
                                            getFeedById.execute(notification.getDataID(), notification.getCategory(), notification.getIsRequested(), notification.getName());
                                        }

                                        @Override
                                        public void onShareClicked(int position) {
                                            Notification notification = notificationList.get(position);
                                            showShareDialog(notification, position);
                                        }
                                    });

                                }
                            }
                        }

                        // Load failures are silent and leave the screen as it was.
                        @Override
                        public void onFailure(final Call<NotificationResponse> call, final Throwable t) {
                        }

                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(NotificationActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes exactly four strings and passes them on to getFeedById; execute must always be given
     * all four, or the array access throws.
     */
    public class GetFeedById extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Runs on the background thread; the enqueued callbacks then start the next screens.
            getFeedById(arg0[0], arg0[1], arg0[2], arg0[3]);
            return null;
        }
    }

    /**
     * Opens the target of a notification by category. "1" opens a feed post in PostViewActivity.
     * "2", "3" and "4" load a card and open SharedCardActivity, ProfileActivity or AddcompanyDetails. Any
     * other category does nothing.
     */
    public void getFeedById(String DATAID, String CATEGORY, String isRequested, String name) {
        try {

            if (NetworkInfo.isNetworkAvailable(NotificationActivity.this)) {

                // Only the data id and category are checked here; isRequested and name may be null
                // and are used only by category "4".
                if ((preferenceManager.getPreferenceValues("userID") != null) && (!preferenceManager.getPreferenceValues("userID").isEmpty()) &&
                        (preferenceManager.getPreferenceValues("accesstoken") != null) && (!preferenceManager.getPreferenceValues("accesstoken").isEmpty())
                        && (DATAID != null) && (!DATAID.isEmpty()) && (CATEGORY != null) && (!CATEGORY.isEmpty())) {

                    // The category checks are separate ifs, but since the values are distinct at
                    // most one of them matches, so at most one request is made.
                    if (CATEGORY.equals("1")) {

                        Call<FeedResponseById> call = ApiClientMain.getApiClient().getFeedByID(
                                preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), DATAID);
                        call.enqueue(new Callback<FeedResponseById>() {
                            @Override
                            public void onResponse(final Call<FeedResponseById> call, final Response<FeedResponseById> response) {


                                if (!(response == null || response.body() == null)) {
                                    if (response.body().getStatus().equals(1)) {
                                        FeedResponseById feedResponseById = response.body();
                                        FeedData feedData = feedResponseById.getData();
                                        Intent intent = new Intent(NotificationActivity.this, PostViewActivity.class);
                                        // The fetched FeedData travels to PostViewActivity as the
                                        // "FEED_VIEW" extra.
                                        intent.putExtra("FEED_VIEW", feedData);
                                        startActivityForResult(intent, RESULT_FEED_VIEW);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<FeedResponseById> call, final Throwable t) {
                            }

                        });

                    }


                    if (CATEGORY.equals("2")) {


                        Call<CardNotificationResponse> call = ApiClientMain.getApiClient().getCardById(
                                preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), DATAID);
                        call.enqueue(new Callback<CardNotificationResponse>() {
                            @Override
                            public void onResponse(final Call<CardNotificationResponse> call, final Response<CardNotificationResponse> response) {


                                if (!(response == null || response.body() == null)) {
                                    if (response.body().getStatus().equals(1)) {
                                        CardNotificationResponse cardResponse = response.body();
                                        CardData cardData = cardResponse.getData();
                                        Intent intent = new Intent(NotificationActivity.this, SharedCardActivity.class);
                                        intent.putExtra("CARD_VIEW", cardData);
                                        intent.putExtra("Notification", "yes");


                                        // A card owned by someone else is flagged as shared. For
                                        // example, a card userID of "7" with a stored userID of
                                        // "5" sets SHARED_CARD_VIEW, and SHARE_ID is added only
                                        // when the card carries a non-empty share id.
                                        if ((cardData.getUserID() != null) && (!cardData.getUserID().equals(preferenceManager.getPreferenceValues("userID")))) {
                                            intent.putExtra("SHARED_CARD_VIEW", true);
                                            if ((cardData.getShareID() != null) && (!cardData.getShareID().isEmpty())) {
                                                intent.putExtra("SHARE_ID", cardData.getShareID());
                                            }
                                        }
                                        startActivityForResult(intent, RESULT_CARD_VIEW);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<CardNotificationResponse> call, final Throwable t) {


                            }

                        });


                    }


                    if (CATEGORY.equals("3")) {


                        Call<CardNotificationResponse> call = ApiClientMain.getApiClient().getCardById(
                                preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), DATAID);
                        call.enqueue(new Callback<CardNotificationResponse>() {
                            @Override
                            public void onResponse(final Call<CardNotificationResponse> call, final Response<CardNotificationResponse> response) {


                                if (!(response == null || response.body() == null)) {
                                    if (response.body().getStatus().equals(1)) {
                                        CardNotificationResponse cardResponse = response.body();
                                        CardData cardData = cardResponse.getData();
                                        // Category "3" passes only the card owner's id as
                                        // "Friend_Id", not the CardData itself.
                                        Intent intent = new Intent(NotificationActivity.this, ProfileActivity.class);
                                        intent.putExtra("profile_view", "yes");
                                        intent.putExtra("Friend_Id", cardData.getUserID());
                                        intent.putExtra("Notification", "yes");


                                        if ((cardData.getUserID() != null) && (!cardData.getUserID().equals(preferenceManager.getPreferenceValues("userID")))) {
                                            intent.putExtra("SHARED_CARD_VIEW", true);
                                            if ((cardData.getShareID() != null) && (!cardData.getShareID().isEmpty())) {
                                                intent.putExtra("SHARE_ID", cardData.getShareID());
                                            }
                                        }
                                        startActivityForResult(intent, RESULT_CARD_VIEW);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<CardNotificationResponse> call, final Throwable t) {


                            }

                        });

                    }


                    if (CATEGORY.equals("4")) {


                        Call<CardNotificationResponse> call = ApiClientMain.getApiClient().getCardById(
                                preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), DATAID);
                        call.enqueue(new Callback<CardNotificationResponse>() {
                            @Override
                            public void onResponse(final Call<CardNotificationResponse> call, final Response<CardNotificationResponse> response) {


                                if (!(response == null || response.body() == null)) {
                                    if (response.body().getStatus().equals(1)) {
                                        CardNotificationResponse cardResponse = response.body();
                                        CardData cardData = cardResponse.getData();
                                        // Category "4" passes the whole card together with the
                                        // notification's isRequested flag, sender name and data
                                        // id.
                                        Intent intent = new Intent(NotificationActivity.this, AddcompanyDetails.class);
                                        intent.putExtra("UserDetails", cardData);
                                        intent.putExtra("Notification", "yes");
                                        intent.putExtra("isRequested", isRequested);
                                        intent.putExtra("name", name);
                                        intent.putExtra("dataId", DATAID);


                                        if ((cardData.getUserID() != null) && (!cardData.getUserID().equals(preferenceManager.getPreferenceValues("userID")))) {
                                            intent.putExtra("SHARED_CARD_VIEW", true);
                                            if ((cardData.getShareID() != null) && (!cardData.getShareID().isEmpty())) {
                                                intent.putExtra("SHARE_ID", cardData.getShareID());
                                            }
                                        }
                                        startActivityForResult(intent, RESULT_CARD_VIEW);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<CardNotificationResponse> call, final Throwable t) {


                            }

                        });

                    }


                }
            } else {
                SnackBarUse.showLoginSnackBar(NotificationActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to share the current user's card for one notification, and on success
     * updates that row in place without reloading the list. It is skipped when offline or when the
     * user id or token is missing.
     */
    private void shareCardByNotificationId(String id, final String cardUser, final int position) {
        try {

            if (NetworkInfo.isNetworkAvailable(NotificationActivity.this)) {

                if ((preferenceManager.getPreferenceValues("userID") != null) && (!preferenceManager.getPreferenceValues("userID").isEmpty()) &&
                        (preferenceManager.getPreferenceValues("accesstoken") != null) && (!preferenceManager.getPreferenceValues("accesstoken").isEmpty())) {

                    Call<NormalResponse> call = ApiClientMain.getApiClient().shareCardByNotificationID(
                            preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), id);
                    call.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(final Call<NormalResponse> call, final Response<NormalResponse> response) {
                            if (!(response == null || response.body() == null)) {

                                    if (response.body().getStatus().equals(1)) {
                                        Toast.makeText(NotificationActivity.this, "Card Shared with " + cardUser, Toast.LENGTH_SHORT).show();

                                        // Marking the row "2" makes showShareDialog title it
                                        // "Shared" the next time it is opened.
                                        notificationList.get(position).setShareType("2");
                                        notificationAdapter.notifyDataSetChanged();

                                    } else {
                                        // Any status other than 1 shows the message returned by
                                        // the server.
                                        Toast.makeText(NotificationActivity.this, "Card Sharing failed: " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                            }
                        }

                        @Override
                        public void onFailure(final Call<NormalResponse> call, final Throwable t) {
                            // Network or parse failures show a generic message.
                            Toast.makeText(NotificationActivity.this, "Card sharing failed", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(NotificationActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK from a screen opened here triggers a full reload, whatever the request
        // code was.
        if (resultCode == Activity.RESULT_OK) {
            getNotification();
        }

    }
}
