/*
 * Shows the signed-in user's company feed in a list and keeps it in step with the server after
 * loads, pull-to-refresh, new posts, post views, likes and deletes. Every server action reads the
 * user ID and access token from PreferenceManager, runs only when NetworkInfo reports a
 * connection, and otherwise shows a snackbar. getFeeds and getRefreshFeeds replace feedList and
 * build a new CompanyFeedAdapter, while updateFeeds, deleteUserFeed, updateFeedLikes and
 * onActivityResult change the existing feedList in place and notify the current adapter. Each
 * request is started from a small AsyncTask whose progress dialog wraps only the enqueue call.
 * Retrofit callbacks then update the views.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.FeedResponse;
import com.ct.linkcardapp.Util.LikesResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.activity.FeedActivity;
import com.ct.linkcardapp.activity.PostViewActivity;
import com.ct.linkcardapp.adapter.CompanyFeedAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyFragment extends Fragment implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView feedRecyclerView;
    String userID;
    /**
     * Last like count returned by the server. onResume resets it to an empty string.
     */
    String likeCount;
    PreferenceManager preferenceManager;
    /**
     * Backing list for the adapter. The full loads replace it with the server's list, and the
     * other paths edit that same object, so feedAdapter sees their changes.
     */
    List<FeedData> feedList;

    /**
     * Null until the first successful getFeeds or getRefreshFeeds response. Until then,
     * updateFeeds falls back to getFeeds.
     */
    CompanyFeedAdapter feedAdapter;
    FloatingActionButton fab;
    /**
     * Request code for FeedActivity. onActivityResult also expects the result code to be 1 before
     * it reloads.
     */
    final int RESULT_FEED = 1;
    /**
     * Request code used when a post is opened in PostViewActivity.
     */
    final int RESULT_FEED_VIEW = 11;
    /**
     * Host set in onAttach and cleared in onDetach. It is the context for dialogs, network checks,
     * snackbars and the adapter.
     */
    Activity activity;
    RelativeLayout rlEmptyFeeds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_company, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        // A pull gesture runs a full reload through getRefreshFeeds. That path also stops the
        // refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new RefreshFeeds().execute();
            }
        });

        feedRecyclerView = (RecyclerView) mView.findViewById(R.id.publicFeedRecyclerView);
        rlEmptyFeeds = (RelativeLayout) mView.findViewById(R.id.rlEmptyFeeds);

        // preferenceManager and feedList must be set before initFeedList, because getFeeds reads
        // the preferences at once. feedList is replaced when the response arrives.
        preferenceManager = new PreferenceManager(getActivity());
        userID = preferenceManager.getPreferenceValues("userID");
        feedList = new ArrayList<>();
        initFeedList();

        fab = (FloatingActionButton) mView.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        feedRecyclerView.setLayoutManager(layoutManager);

        return mView;
    }

    /**
     * Builds a PublicFragment with the heading stored under "key". position is not used.
     */
    public static Fragment newInstance(int position, String heading) {
        Fragment fragment = new PublicFragment();
        Bundle args = new Bundle();
        args.putString("key", heading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        likeCount = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The context is kept as a FragmentActivity, so only activity contexts are stored.
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference when the fragment leaves its activity.
        activity = null;
        super.onDetach();
    }

    /**
     * Loads the list with a progress dialog. This is also the call that creates feedAdapter, which
     * deleteUserFeed and the like path rely on; updateFeeds loads through getFeeds while there is
     * none.
     */
    public void initFeedList() {
        new GetFeeds().execute();
    }


    /**
     * The position travels as a String because UpdateFeedLikes takes String arguments.
     * updateFeedLikes parses it back, so 3 becomes "3" and then index 3.
     */
    public void updateFlag(String feedId, String isLike, int position) {
        new UpdateFeedLikes().execute(feedId, isLike, String.valueOf(position));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                // When FeedActivity returns result code RESULT_FEED, onActivityResult reloads the
                // list in place.
                startActivityForResult(new Intent(getActivity(), FeedActivity.class), RESULT_FEED);
                break;
        }
    }

    /**
     * First load of the feed. It replaces feedList, creates the adapter and sets the row click
     * handler that opens PostViewActivity. Failures and non-1 statuses leave the screen as it was.
     */
    public void getFeeds() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                // The request is sent only when both the user ID and the access token are present
                // and non-empty. Otherwise nothing happens and no message is shown.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String accessToken = preferenceManager.getPreferenceValues("accesstoken");
                    String userID = preferenceManager.getPreferenceValues("userID");

                    Call<FeedResponse> feedResponseCall = ApiClientMain.getApiClient().getCompanyFeeds(accessToken, userID);
                    feedResponseCall.enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    // The list object from the response becomes feedList and is
                                    // handed to the adapter below. Later in-place edits therefore
                                    // change the adapter's data.
                                    feedList = response.body().getFeedsData();
                                    // An empty result shows the empty-state layout. A non-empty
                                    // result here never hides it again; only updateFeeds and
                                    // getRefreshFeeds do that.
                                    if (feedList.size() == 0) {
                                        rlEmptyFeeds.setVisibility(View.VISIBLE);
                                    }
                                    // The field userID read in onCreateView goes to the adapter.
                                    // The request itself uses the freshly read local copy.
                                    feedAdapter = new CompanyFeedAdapter(feedList, activity, CompanyFragment.this.userID, CompanyFragment.this);
                                    feedRecyclerView.setAdapter(feedAdapter);
                                    feedAdapter.setOnItemClickListener(new CompanyFeedAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, FeedData feedData, int position) {
                                            Intent intent = new Intent(activity, PostViewActivity.class);
                                            intent.putExtra("FEED_VIEW", feedData);
                                            intent.putExtra("FEED_CREATED", feedData.getCreated());
                                            intent.putExtra("POSITION", position);
                                            // The post view is started on the host activity, not
                                            // on this fragment. RESULT_FEED_VIEW results reach
                                            // onActivityResult here only through that activity.
                                            activity.startActivityForResult(intent, RESULT_FEED_VIEW);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedResponse> call, Throwable t) {
                        }
                    });
                }
            } else {
                // No connection: a snackbar is shown in the host's content view.
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            // Any exception, such as a missing host or view, is printed and the load is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Same request as getFeeds, for pull-to-refresh. The new adapter gets no item click listener;
     * its rows open a post themselves.
     */
    public void getRefreshFeeds() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String accessToken = preferenceManager.getPreferenceValues("accesstoken");
                    String userID = preferenceManager.getPreferenceValues("userID");

                    Call<FeedResponse> feedResponseCall = ApiClientMain.getApiClient().getCompanyFeeds(accessToken, userID);
                    feedResponseCall.enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            // The refresh spinner stops on any answer and on failure.
                            swipeRefreshLayout.setRefreshing(false);
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    // Unlike getFeeds, this path also hides the empty-state layout
                                    // when the new list has items.
                                    feedList = response.body().getFeedsData();
                                    if (feedList.size() == 0) {
                                        rlEmptyFeeds.setVisibility(View.VISIBLE);
                                    } else {
                                        rlEmptyFeeds.setVisibility(View.GONE);
                                    }
                                    feedAdapter = new CompanyFeedAdapter(feedList, activity, CompanyFragment.this.userID, CompanyFragment.this);
                                    feedRecyclerView.setAdapter(feedAdapter);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedResponse> call, Throwable t) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the feed into the existing list and adapter instead of replacing them. Until a load
     * has made feedAdapter, it loads the feed as at first instead.
     */
    public void updateFeeds() {
        if (feedAdapter == null) {
            getFeeds();
            return;
        }
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String accessToken = preferenceManager.getPreferenceValues("accesstoken");
                    String userID = preferenceManager.getPreferenceValues("userID");

                    Call<FeedResponse> feedResponseCall = ApiClientMain.getApiClient().getCompanyFeeds(accessToken, userID);
                    feedResponseCall.enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    // The server list is copied into the existing feedList rather
                                    // than replacing it. This way the adapter built earlier keeps
                                    // showing the same list object.
                                    List<FeedData> feeds = response.body().getFeedsData();
                                    if (feeds.size() != 0) {
                                        if (rlEmptyFeeds.getVisibility() == View.VISIBLE) {
                                            rlEmptyFeeds.setVisibility(View.GONE);
                                        }
                                    }
                                    // Clearing and then adding all means 5 old items and 3 new
                                    // ones leave exactly the 3 new ones. An empty response empties
                                    // the list, but the empty-state layout is not shown.
                                    if (feedList.size() >= 1) {
                                        feedList.clear();
                                    }
                                    feedList.addAll(feeds);
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the row to delete, passed through DeleteFeed to deleteUserFeed.
     */
    public void deleteFeed(int itemPosition) {
        new DeleteFeed().execute(itemPosition);
    }

    public void deleteUserFeed(final int pos) {
        try {
            // The row is read before the connection check. An out-of-range pos throws, is caught
            // below, and sends no request.
            FeedData dFeedData = feedList.get(pos);
            if (NetworkInfo.isNetworkAvailable(activity)) {
                // Beyond the credentials, the row must carry a non-empty feed ID.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && dFeedData.getFeedID() != null && !dFeedData.getFeedID().isEmpty()) {
                    String accesstoken = preferenceManager.getPreferenceValues("accesstoken");
                    String userID = preferenceManager.getPreferenceValues("userID");
                    String feedID = dFeedData.getFeedID();

                    Call<NormalResponse> responseCall = ApiClientMain.getApiClient().deleteFeed(accesstoken, userID, feedID);
                    responseCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    // Removes by the index captured when the delete was requested,
                                    // once the server reports status 1.
                                    feedList.remove(pos);
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps getFeeds with a progress dialog. doInBackground only enqueues the Retrofit call, so
     * the dialog is dismissed right after the request is queued, not when the response arrives.
     */
    public class GetFeeds extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getFeeds();
            return null;
        }
    }

    /**
     * Same wrapper around getRefreshFeeds, used by the pull-to-refresh listener.
     */
    public class RefreshFeeds extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getRefreshFeeds();
            return null;
        }
    }

    /**
     * Same wrapper around updateFeeds, used after a new post or an unreadable post-view result.
     */
    public class UpdateFeeds extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateFeeds();
            return null;
        }
    }

    /**
     * Takes one Integer, the row index, and forwards it to deleteUserFeed.
     */
    public class DeleteFeed extends AsyncTask<Integer, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            deleteUserFeed(integers[0]);
            return null;
        }
    }

    /**
     * Expects three strings in order: feed ID, like flag and row position, as passed by
     * updateFlag.
     */
    public class UpdateFeedLikes extends AsyncTask<String, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(String... strings) {
            updateFeedLikes(strings[0], strings[1], strings[2]);
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload runs only when both the request code and the result code equal RESULT_FEED (1).
        if (requestCode == RESULT_FEED && resultCode == RESULT_FEED) {
            new UpdateFeeds().execute();
        }
        // Request and result code 5 also trigger an in-place reload.
        if (requestCode == 5 && resultCode == 5) {
            new UpdateFeeds().execute();
        }

        // A post view may return the edited FeedData and its row. Without that data, the whole
        // list is reloaded.
        if (requestCode == RESULT_FEED_VIEW) {
            if (data != null) {
                if (data.getExtras() != null && data.getParcelableExtra("VIEW_FEED_DATA") != null) {
                    FeedData dFeedData = data.getParcelableExtra("VIEW_FEED_DATA");
                    // A missing VIEW_RETURN_POSITION gives -1, and the guard below then skips the
                    // update.
                    int position = data.getIntExtra("VIEW_RETURN_POSITION", -1);
                    if (feedList != null && feedList.size() >= 1 && position != -1) {
                        // Removing and then inserting at the same index keeps the order and size.
                        // For position 2 in a 6-item list, the item at 2 is swapped and the list
                        // stays at 6.
                        feedList.remove(position);
                        feedList.add(position, dFeedData);
                        // Passes the new FeedData as the change payload, so only that row rebinds.
                        feedAdapter.notifyItemChanged(position, dFeedData);
                    }
                } else {
                    // The result had extras but no VIEW_FEED_DATA, so the list is reloaded from
                    // the server.
                    new UpdateFeeds().execute();
                }
            } else {
                new UpdateFeeds().execute();
            }
        }
    }

    /**
     * Sends a like or unlike for one feed. On status 1 with a non-empty like count, it updates
     * that row's count and liked flag in feedList.
     */
    public void updateFeedLikes(final String feedID, final String isLiked, final String position) {

        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                // Besides the credentials, both the feed ID and the like flag must be non-empty
                // strings.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && feedID != null && !feedID.isEmpty() && isLiked != null && !isLiked.isEmpty()) {
                    Call<LikesResponse> responseCall = ApiClientMain.getApiClient().likeFeed(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), feedID, isLiked);
                    responseCall.enqueue(new Callback<LikesResponse>() {
                        @Override
                        public void onResponse(Call<LikesResponse> call, Response<LikesResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    if (response.body().getLikeCount() != null && !response.body().getLikeCount().isEmpty()) {
                                        // position is the decimal string from updateFlag. For
                                        // example, "4" selects feedList.get(4). A non-numeric
                                        // value throws inside the callback, outside the try below.
                                        FeedData feedDatas = feedList.get(Integer.parseInt(position));
                                        // The count comes from the server reply, not from local
                                        // arithmetic, so the row shows the server's total.
                                        likeCount = response.body().getLikeCount();
                                        feedDatas.setLikeCount(likeCount);
                                        feedDatas.setIsLiked(isLiked);
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LikesResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
