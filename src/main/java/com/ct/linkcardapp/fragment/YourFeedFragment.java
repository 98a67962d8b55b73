/*
 * Shows a list of feed posts in a RecyclerView, either the signed-in user's own feed or a friend's
 * feed, depending on whether a "Friend_Id" argument was supplied. onCreate reads the arguments,
 * and onCreateView starts the matching AsyncTask. That task calls getFeeds or getFriendFeeds,
 * which check the network and stored credentials and then enqueue a Retrofit request. A successful
 * response replaces feedList and installs a fresh ProfileFeedAdapter. updateFlag sends a like
 * request for one item and writes the returned count into feedList at the given position. It
 * therefore depends on a feed having loaded first, since it indexes feedList and refreshes
 * feedAdapter.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.LikesResponse;
import com.ct.linkcardapp.Util.MyFeedResponse;
import com.ct.linkcardapp.adapter.ProfileFeedAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourFeedFragment extends Fragment {

    /**
     * Replaced wholesale by each successful feed response, so the positions passed to updateFlag
     * always refer to the list from the latest load.
     */
    List<FeedData> feedList;
    ProfileFeedAdapter feedAdapter;
    FloatingActionButton fab;
    /**
     * Set to true only when the "Profile_View" argument is exactly "1"; any other value, or no
     * value, leaves it false.
     */
    boolean readView;
    RecyclerView feedRecyclerView;
    PreferenceManager preferenceManager;
    String userID;
    Activity activity;
    RelativeLayout rlEmptyFeeds;

    final int RESULT_FEED = 1;
    /**
     * friendId starts as an empty string rather than null, so onCreateView's isEmpty check selects
     * the user's own feed when no friend argument was given.
     */
    String likeCount, friendId = "";

    public YourFeedFragment() {
    }

    /**
     * No arguments are attached, so a fragment made here always loads the signed-in user's own
     * feed.
     */
    public static YourFeedFragment newInstance() {
        return new YourFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: arguments {"Profile_View":"1", "Friend_Id":"42"} give readView true and
        // friendId "42"; a "Friend_Id" of "" leaves friendId empty, so the own feed is shown.
        if (getArguments() != null) {
            Bundle data = getArguments();

            if (data.getString("Profile_View") != null){
                if (!data.getString("Profile_View").isEmpty()){
                    if (data.getString("Profile_View").equals("1"))
                        readView = true;
                }
            }
            if (data.getString("Friend_Id") != null){
                if (!data.getString("Friend_Id").isEmpty()){
                    friendId = data.getString("Friend_Id");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_your_feed, container, false);

        feedRecyclerView = view.findViewById(R.id.publicFeedRecyclerView);
        preferenceManager = new PreferenceManager(getActivity());
        // Read once here and handed to the own-feed adapter; the requests themselves reread the
        // preference each time.
        userID = preferenceManager.getPreferenceValues("userID");
        feedList = new ArrayList<>();
        rlEmptyFeeds = (RelativeLayout) view.findViewById(R.id.rlEmptyFeeds);

        // friendId was fixed in onCreate, which runs before this method, so the choice of feed is
        // already settled here.
        if (friendId.isEmpty())
            initFeedList();
        else
            initFriendFeedList();

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity());
        feedRecyclerView.setLayoutManager(myLayoutManager);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
        {
            // Kept for the network check, the adapter and the snackbar, and cleared in onDetach so
            // the fragment does not hold the activity after detaching.
            activity=(FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    public void initFeedList(){
        new GetFeeds().execute();
    }

    /**
     * Only moves the getFeeds call off the main thread; the result arrives later through the
     * Retrofit callback, so onPostExecute has nothing to do.
     */
    public class GetFeeds extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            getFeeds();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Same pattern as GetFeeds, but for the friend's feed.
     */
    public class GetFriendFeeds extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            getFriendFeeds();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Needs a network connection and non-empty "userID" and "accesstoken" preferences. With either
     * preference missing it does nothing, with no network it shows the login snackbar, and any
     * exception is only printed.
     */
    public void getFeeds(){
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                        ApiClientMain.getApiClient().getMyFeeds(preferenceManager.getPreferenceValues("accesstoken"),preferenceManager.getPreferenceValues("userID")).enqueue(new Callback<MyFeedResponse>() {
                            @Override
                            public void onResponse(Call<MyFeedResponse> call, Response<MyFeedResponse> response) {
                                if (response != null && response.body() != null ){
                                    // Only status 1 counts as success; any other status leaves the
                                    // list and the views as they were.
                                    if (response.body().getStatus().equals(1)){
                                        feedList = response.body().getFeedsData();
                                        // An empty feed shows the rlEmptyFeeds placeholder in
                                        // place of the list; a non-empty feed does the reverse.
                                        if (feedList.size() == 0){
                                            rlEmptyFeeds.setVisibility(View.VISIBLE);
                                            feedRecyclerView.setVisibility(View.GONE);
                                        }
                                        else {
                                            rlEmptyFeeds.setVisibility(View.GONE);
                                            feedRecyclerView.setVisibility(View.VISIBLE);
                                        }

                                        // A new adapter is built on every successful load, with
                                        // the signed-in user's id.
                                        feedAdapter = new ProfileFeedAdapter(feedList, activity, userID, YourFeedFragment.this, preferenceManager);
                                        feedRecyclerView.setAdapter(feedAdapter);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<MyFeedResponse> call, Throwable t) {

                            }
                        });
                    }
                }
            }
            else {SnackBarUse.showLoginSnackBar(activity,activity.findViewById(android.R.id.content)); }
        }catch (Exception e){ e.printStackTrace(); }
    }

    public void initFriendFeedList(){
        new GetFriendFeeds().execute();
    }

    /**
     * Calls the same getMyFeeds endpoint, but passes friendId as the user id, so it does not
     * require a stored "userID".
     */
    public void getFriendFeeds(){
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {

                if (friendId != null && !friendId.isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                        ApiClientMain.getApiClient().getMyFeeds(preferenceManager.getPreferenceValues("accesstoken"),friendId).enqueue(new Callback<MyFeedResponse>() {
                            @Override
                            public void onResponse(Call<MyFeedResponse> call, Response<MyFeedResponse> response) {
                                if (response != null && response.body() != null ){
                                    if (response.body().getStatus().equals(1)){
                                        feedList = response.body().getFeedsData();

                                        // Only the placeholder's visibility is set in this branch;
                                        // the RecyclerView's visibility is left as it is.
                                        if (feedList.size() == 0){
                                            rlEmptyFeeds.setVisibility(View.VISIBLE);
                                        }

                                        // Receives friendId in place of userID, plus an extra true
                                        // argument that the own-feed adapter does not get.
                                        feedAdapter = new ProfileFeedAdapter(feedList, activity, friendId, YourFeedFragment.this, preferenceManager, true);
                                        feedRecyclerView.setAdapter(feedAdapter);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<MyFeedResponse> call, Throwable t) {

                            }
                        });
                    }
                }
            }
            else {SnackBarUse.showLoginSnackBar(activity,activity.findViewById(android.R.id.content)); }
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Expects exactly three strings, in the order feedId, flagType and list position.
     */
    public class UpdateFeedLikes extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... strings) {
            updateFeedLikes(strings[0], strings[1], strings[2]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public void updateFlag(String feedId, String flagType, int pos){
        // The position travels as a string (for example 3 becomes "3") and is parsed back with
        // Integer.parseInt in the response callback.
        new UpdateFeedLikes().execute(feedId, flagType, String.valueOf(pos));
    }

    public void updateFeedLikes(String feedId, String flagType, String pos){
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    // The request is sent only when the access token, feedId and flagType are all
                    // non-empty and a "userID" is stored.
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && feedId != null && !feedId.isEmpty() && flagType != null && !flagType.isEmpty() ) {

                        ApiClientMain.getApiClient().likeFeed(preferenceManager.getPreferenceValues("accesstoken"),preferenceManager.getPreferenceValues("userID"), feedId , flagType).enqueue(new Callback<LikesResponse>() {
                            @Override
                            public void onResponse(Call<LikesResponse> call, Response<LikesResponse> response) {
                                if (response != null && response.body() != null ){
                                    if (response.body().getStatus().equals(1)){
                                        // Example: with likeCount "12", pos "3" and flagType "1",
                                        // item 3 gets count "12" and isLiked "1". A missing or
                                        // empty count leaves the item unchanged.
                                        if (response.body().getLikeCount() != null && !response.body().getLikeCount().isEmpty()){
                                            FeedData item = feedList.get(Integer.parseInt(pos));
                                            likeCount = response.body().getLikeCount();
                                            item.setLikeCount(likeCount);
                                            item.setIsLiked(flagType);
                                            // Rebinds every row rather than only the changed one.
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
                }
            }
            else {SnackBarUse.showLoginSnackBar(activity,activity.findViewById(android.R.id.content)); }
        }catch (Exception e){ e.printStackTrace(); }
    }
}
