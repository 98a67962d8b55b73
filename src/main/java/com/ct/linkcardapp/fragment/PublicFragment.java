/*
 * Shows a scrolling list of feed posts, first filled from the "FEED_LIST" argument, and lets the
 * user pull to refresh, like, delete, open or create posts. Each network action starts from a
 * small AsyncTask whose doInBackground only enqueues a Retrofit call; the Retrofit callback later
 * changes feedList and tells feedAdapter to redraw. The fields feedList, feedAdapter, activity,
 * preferenceManager and the views are shared by all these paths, and onCreateView must have run
 * before any of them because it sets preferenceManager and the views. Results from FeedActivity
 * and PostViewActivity come back through onActivityResult, which either patches one row or reloads
 * the whole list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ct.linkcardapp.adapter.FeedAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener only for the floating add button wired in onCreateView.
 */
public class PublicFragment extends Fragment implements View.OnClickListener {

    /**
     * Host set in onAttach and set to null in onDetach; used as the Context for dialogs, adapters,
     * network checks and snackbars.
     */
    Activity activity;
    RecyclerView feedRecyclerView;
    /**
     * Backing list for feedAdapter. getFeeds and getRefreshFeeds replace it with a new list, while
     * updateFeeds, deleteUserFeed, updateFeedLikes and onActivityResult change it in place. It
     * stays null if the arguments held no "FEED_LIST".
     */
    List<FeedData> feedList;
    FeedAdapter feedAdapter;
    PreferenceManager preferenceManager;
    String userID;
    /**
     * Request code used when opening FeedActivity from the add button.
     */
    final int RESULT_FEED = 1;
    /**
     * Request code used when opening PostViewActivity from a row click.
     */
    final int RESULT_FEED_VIEW = 11;
    FloatingActionButton fab;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout rlEmtpyFeeds;
    /**
     * Like count from the last successful like request; cleared on each resume.
     */
    String likeCount;

    /**
     * Returns a fresh fragment; index and name are not used and no arguments are attached here.
     */
    public static Fragment newInstance(int index, String name) {
        return new PublicFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the count kept from an earlier like request each time the fragment becomes visible
        // again.
        likeCount = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, and it is cast to FragmentActivity.
        if (context instanceof Activity) {
            this.activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        this.activity = null;
        super.onDetach();
    }

    /**
     * Full reload through GetFeeds, which calls getFeeds and so rebuilds the adapter.
     */
    public void initFeedList() {
        new GetFeeds().execute();
    }

    /**
     * AsyncTask takes one varargs type, so all three values travel as strings; a position of 3
     * becomes "3" and updateFeedLikes parses it back to 3.
     */
    public void updateFlag(String feedId, String flag, int position) {
        String[] parm = new String[3];
        parm[0] = feedId;
        parm[1] = flag;
        parm[2] = String.valueOf(position);
        new UpdateFeedLikes().execute(parm);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public, container, false);
        feedRecyclerView = view.findViewById(R.id.publicFeedRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // RefreshFeeds goes through getRefreshFeeds, whose callback is the only place that
                // stops this spinner.
                new RefreshFeeds().execute();
            }
        });
        rlEmtpyFeeds = view.findViewById(R.id.rlEmptyFeeds);
        preferenceManager = new PreferenceManager(getActivity());
        // Read once here and passed to every adapter built later.
        userID = preferenceManager.getPreferenceValues("userID");
        Bundle bundle = getArguments();
        // getArguments is read without a null check, so the caller must supply a bundle.
        ArrayList<FeedData> itemArrayList = bundle.getParcelableArrayList("FEED_LIST");
        if (itemArrayList != null) {
            feedList = bundle.getParcelableArrayList("FEED_LIST");
            if (feedList.size() == 0) {
                // An empty list shows the empty-state layout; nothing here hides it for a
                // non-empty list.
                rlEmtpyFeeds.setVisibility(View.VISIBLE);
            }
        }

        // feedList may still be null here if no "FEED_LIST" was supplied.
        feedAdapter = new FeedAdapter(feedList, activity, userID, this);
        feedRecyclerView.setAdapter(feedAdapter);
        feedAdapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FeedData feedData, int pos) {
                Intent intent = new Intent(activity, PostViewActivity.class);
                intent.putExtra("FEED_VIEW", feedData);
                intent.putExtra("FEED_CREATED", feedData.getCreated());
                intent.putExtra("POSITION", pos);
                // Started through the host activity, so the result goes to the host's
                // onActivityResult first; the RESULT_FEED_VIEW branch below sees it only if the
                // host passes it on.
                activity.startActivityForResult(intent, RESULT_FEED_VIEW);
            }
        });

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        feedRecyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            Intent feedIntent = new Intent(getActivity(), FeedActivity.class);
            // Started through the fragment itself, so the result comes straight to
            // onActivityResult with RESULT_FEED.
            startActivityForResult(feedIntent, RESULT_FEED);
        }
    }

    /**
     * Loads the feed and replaces both feedList and feedAdapter on success. Without network it
     * shows a snackbar; with missing credentials, a non-1 status or a failed call it does nothing
     * visible.
     */
    public void getFeeds() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                // Both userID and accesstoken must be non-null and non-empty, otherwise no request
                // is sent and no message is shown.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().getFeeds(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID")).enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    // The server list replaces feedList outright, so any earlier
                                    // list object is no longer used.
                                    feedList = response.body().getFeedsData();
                                    if (feedList.size() == 0) {
                                        rlEmtpyFeeds.setVisibility(View.VISIBLE);
                                    }
                                    // A new adapter needs its click listener set again. This copy
                                    // does not add the "FEED_CREATED" extra that the one in
                                    // onCreateView sends.
                                    feedAdapter = new FeedAdapter(feedList, activity, userID, PublicFragment.this);
                                    feedRecyclerView.setAdapter(feedAdapter);
                                    feedAdapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, FeedData feedData, int pos) {
                                            Intent intent = new Intent(activity, PostViewActivity.class);
                                            intent.putExtra("FEED_VIEW", feedData);
                                            intent.putExtra("POSITION", pos);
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
                // Runs only when the network check fails.
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }
        } catch (Exception exp) {
            // Catches only errors thrown while building and enqueueing the call; onResponse runs
            // later, outside this try.
            exp.printStackTrace();
        }
    }

    /**
     * Same request and rebuild as getFeeds, but also ends the pull-to-refresh spinner on success.
     */
    public void getRefreshFeeds() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                    ApiClientMain.getApiClient().getFeeds(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID")).enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    feedList = response.body().getFeedsData();
                                    if (feedList.size() == 0) {
                                        rlEmtpyFeeds.setVisibility(View.VISIBLE);
                                    }
                                    feedAdapter = new FeedAdapter(feedList, activity, userID, PublicFragment.this);
                                    feedRecyclerView.setAdapter(feedAdapter);
                                    feedAdapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, FeedData feedData, int pos) {
                                            Intent intent = new Intent(activity, PostViewActivity.class);
                                            intent.putExtra("FEED_VIEW", feedData);
                                            intent.putExtra("POSITION", pos);
                                            activity.startActivityForResult(intent, RESULT_FEED_VIEW);
                                        }
                                    });
                                    // Reached only when the status is 1; other outcomes leave the
                                    // spinner running.
                                    swipeRefreshLayout.setRefreshing(false);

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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Reloads without replacing the adapter: the same feedList object is emptied and refilled,
     * then every row is redrawn.
     */
    public void updateFeeds() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().getFeeds(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID")).enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    // The new data is kept in a local list so its items can be
                                    // copied into the existing feedList.
                                    List<FeedData> feeds = response.body().getFeedsData();

                                    // Hides the empty-state layout once results arrive; it is
                                    // never shown again from this method.
                                    if (feeds.size() != 0 && rlEmtpyFeeds.getVisibility() == View.VISIBLE) {
                                        rlEmtpyFeeds.setVisibility(View.GONE);
                                    }
                                    // Clearing before addAll keeps one copy of each post, for
                                    // example 5 old plus 6 new rows become 6 rather than 11.
                                    if (feedList.size() >= 1) {
                                        feedList.clear();
                                    }
                                    // Assumes feedList is non-null, which holds after onCreateView
                                    // received a list or after getFeeds or getRefreshFeeds
                                    // succeeded.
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Runs deleteUserFeed through DeleteFeed so a progress dialog shows while the request is
     * enqueued.
     */
    public void deleteFeed(int pos) {
        new DeleteFeed().execute(pos);
    }

    /**
     * Deletes the post at pos on the server and, once the status is 1, removes the same index from
     * feedList.
     */
    public void deleteUserFeed(int pos) {
        try {
            // Reads the item before the network check, so an index out of range throws here and is
            // caught below.
            FeedData feedData = feedList.get(pos);
            if (NetworkInfo.isNetworkAvailable(activity)) {
                // The post's feed ID must also be non-empty before the delete request is sent.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        feedData.getFeedID() != null && !feedData.getFeedID().isEmpty()) {

                    ApiClientMain.getApiClient().deleteFeed(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), feedData.getFeedID()).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    // Uses the position captured when the delete started and then
                                    // redraws all rows.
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedActivity returning result 1 triggers an in-place reload through UpdateFeeds.
        if (requestCode == RESULT_FEED && resultCode == 1) {
            new UpdateFeeds().execute();
        }

        // Request code 5 with result code 5 also triggers the same reload.
        if (requestCode == 5 && resultCode == 5) {
            new UpdateFeeds().execute();
        }

        // A returned post replaces the row at its position. If data, its extras or
        // "VIEW_FEED_DATA" is missing, the whole list is reloaded instead.
        if (requestCode == RESULT_FEED_VIEW) {
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getParcelableExtra("VIEW_FEED_DATA") != null) {
                        FeedData viewData = data.getParcelableExtra("VIEW_FEED_DATA");
                        // -1 is the default when "VIEW_RETURN_POSITION" is absent and causes the
                        // patch to be skipped.
                        int viewPosition = data.getIntExtra("VIEW_RETURN_POSITION", -1);
                        if (feedList != null) {
                            if (feedList.size() >= 1 && viewPosition != -1) {
                                // Removing and re-inserting at one index swaps the item in place,
                                // for example at index 2 the old post leaves and viewData takes
                                // index 2, then only row 2 is redrawn.
                                feedList.remove(viewPosition);
                                feedList.add(viewPosition, viewData);
                                feedAdapter.notifyItemChanged(viewPosition, viewData);
                            }
                        }
                    } else {
                        new UpdateFeeds().execute();
                    }
                } else {
                    new UpdateFeeds().execute();
                }
            } else {
                new UpdateFeeds().execute();
            }
        }
    }

    /**
     * Sends a like or unlike for one post. On success it copies the server's like count and the
     * sent isLiked value into the row at pos.
     */
    public void updateFeedLikes(String feedID, String isLiked, String pos) {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        feedID != null && !feedID.isEmpty() && isLiked != null && !isLiked.isEmpty()) {

                    ApiClientMain.getApiClient().likeFeed(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), feedID, isLiked).enqueue(new Callback<LikesResponse>() {
                        @Override
                        public void onResponse(Call<LikesResponse> call, Response<LikesResponse> response) {
                            if (response != null && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    // The row is updated only if the server returned a non-empty
                                    // count.
                                    if (response.body().getLikeCount() != null && !response.body().getLikeCount().isEmpty()) {
                                        // pos must be a decimal integer string; updateFlag builds
                                        // it from an int.
                                        FeedData feedData = feedList.get(Integer.parseInt(pos));
                                        likeCount = response.body().getLikeCount();
                                        feedData.setLikeCount(likeCount);
                                        feedData.setIsLiked(isLiked);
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Runs updateFeedLikes from a background thread, where it only enqueues the Retrofit call; the
     * result is handled in that call's callback.
     */
    public class UpdateFeedLikes extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The order is feed ID, flag and position, as packed by updateFlag.
            updateFeedLikes(strings[0], strings[1], strings[2]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Shows a progress dialog around deleteUserFeed.
     */
    public class DeleteFeed extends AsyncTask<Integer, Void, Void> {
        ProgressDialog mProgressDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the host activity, so activity must still be attached when the task starts.
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected Void doInBackground(Integer... positions) {
            // Only the first position in the arguments is used.
            deleteUserFeed(positions[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // doInBackground returns once the request is enqueued, so the dialog closes before the
            // server answers.
            mProgressDialog1.dismiss();
        }
    }

    /**
     * Wraps updateFeeds with the same progress dialog pattern; the dialog closes after enqueueing,
     * not after the response.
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
     * Wraps getRefreshFeeds for the swipe gesture, showing a dialog in addition to the swipe
     * spinner.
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
     * Wraps getFeeds for initFeedList; like the other tasks, its dialog only covers the enqueue
     * step.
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
}
