/*
 * Shows a single feed post, lets the viewer like or unlike it, open its link or its author's
 * profile, and lets the author delete it. The post arrives either as a parcelled FeedData under
 * "FEED_VIEW" or as an id under "FEED_ID" that getFeedById fetches. Either way it is stored in the
 * shared feedData field and drawn by setUpData. Likes and deletion go through small AsyncTasks
 * whose background step only enqueues a Retrofit call, whose callback then updates feedData, the
 * views, or the activity result. Leaving returns position and feedData to the caller, or starts
 * Home when the post was opened by id.
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.FeedResponse;
import com.ct.linkcardapp.Util.FeedResponseById;
import com.ct.linkcardapp.Util.LikesResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.CommonMethod;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostViewActivity extends BaseActivity {

    LinearLayout linearLayout;
    CircleImageView profilePic;
    TextView profileName;
    TextView profilePlace;
    TextView feedTime;
    TextView feedText;
    ImageView feedImage;
    TextView feedLikes;
    TextView feedLinks;
    PreferenceManager preferenceManager;
    ImageView feedLikeButton;
    /**
     * Request code passed to startActivityForResult by all three profile taps (picture, name and
     * time).
     */
    public final int RESULT_FRIEND_PROFILE_VIEW = 41;
    Animation shakyAnimation;
    ImageButton optionMenu;
    RelativeLayout rlOptionMenu;
    RelativeLayout rlFeedLikeButton;

    /**
     * Index of the post in the caller's list, sent back as VIEW_RETURN_POSITION so the caller can
     * match the returned FeedData to its row.
     */
    int sendPosition;

    String userId;

    /**
     * Single copy of the post shared by setUpData, the click handlers, the like and delete calls
     * and the back result; it stays null until a parcel is read or the fetch by id succeeds.
     */
    FeedData feedData;
    String feedID;
    /**
     * True only when the activity was opened with a non-empty FEED_ID; it switches both back paths
     * from returning a result to starting Home.
     */
    boolean notificationMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Feed Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        linearLayout = findViewById(R.id.postViewll);
        // Played only when a tap switches the button to liked, not when unliking.
        shakyAnimation = AnimationUtils.loadAnimation(this,
                R.anim.button_shake_animation);
        profilePic = findViewById(R.id.profileImageView);
        // The picture, name and time all open the author's profile and read feedData when tapped;
        // a tap before feedData is set does nothing.
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedData == null)
                    return;
                Intent intent = new Intent(PostViewActivity.this, ProfileActivity.class);
                intent.putExtra("profile_view", "yes");
                intent.putExtra("Friend_Id", feedData.getUserID());
                startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
            }
        });
        profileName = findViewById(R.id.profileName);
        profileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedData == null)
                    return;
                Intent intent = new Intent(PostViewActivity.this, ProfileActivity.class);
                intent.putExtra("profile_view", "yes");
                intent.putExtra("Friend_Id", feedData.getUserID());
                startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
            }
        });
        profilePlace = findViewById(R.id.profilePlace);
        feedTime = findViewById(R.id.feedTime);
        feedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedData == null)
                    return;
                Intent intent = new Intent(PostViewActivity.this, ProfileActivity.class);
                intent.putExtra("profile_view", "yes");
                intent.putExtra("Friend_Id", feedData.getUserID());
                startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
            }
        });
        feedText = findViewById(R.id.feedText);
        feedImage = findViewById(R.id.feedImage);
        feedLikes = findViewById(R.id.likesCount);
        feedLinks = findViewById(R.id.feedLink);
        rlOptionMenu = findViewById(R.id.rlFeedOptionMenu);
        rlFeedLikeButton = findViewById(R.id.rlLikeButton);

        // userId must be read before the intent is handled below, because setUpData compares it
        // with the author's id to decide whether the delete menu is shown.
        preferenceManager=new PreferenceManager(this);
        if(preferenceManager.getPreferenceValues("userID")!=null && !preferenceManager.getPreferenceValues("userID").isEmpty()){
            userId=preferenceManager.getPreferenceValues("userID");
        }

        feedLinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                if(!feedLinks.getText().toString().startsWith("http://") && !feedLinks.getText().toString().startsWith("https://"))
                   browserIntent.setData(Uri.parse("http://" + feedLinks.getText().toString()));
                else browserIntent.setData(Uri.parse(feedLinks.getText().toString()));
                startActivity(browserIntent);
            }
        });
        feedLikeButton = findViewById(R.id.likeButton);
        optionMenu = findViewById(R.id.feedOptionMenu);
        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PostViewActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                // The menu is inflated and shown first, then the listener is attached; only the
                // delete item is handled, and returning false leaves the event unconsumed.
                inflater.inflate(R.menu.folder_grid_menu, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.gridMenuDelete:
                                // Deletion runs as DeleteFeed, whose background step calls
                                // deleteUserFeed.
                                new DeleteFeed().execute();
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        rlFeedLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag holds the drawable id currently shown, so the tag, not the
                // image, records the liked state. setUpData sets the tag; until the post is there
                // (opened by FEED_ID and not yet fetched) a tap does nothing.
                if (feedData == null)
                    return;
                // The tag is set as an int drawable id, so it is cast to Integer and compared by
                // value; a tap while liked falls to the else branch.
                if ((Integer) feedLikeButton.getTag() == R.drawable.ic_facebook_like) {
                    feedLikeButton.startAnimation(shakyAnimation);
                    feedLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                    feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                   // "1" asks the server to like the post; the icon changes before any reply and
                   // is not put back if the call fails.
                   new UpdateFeedLikes().execute("1");
            } else {
                    feedLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook_like));
                    feedLikeButton.setTag(R.drawable.ic_facebook_like);
                    // "0" asks the server to remove the like.
                    new UpdateFeedLikes().execute("0");
            }
            }
        });

        // Both extras may be present: the parcel is drawn at once, and a FEED_ID then replaces it
        // when the fetch succeeds.
        if (getIntent().getExtras() != null) {
            Bundle dataBundle = getIntent().getExtras();

            if (dataBundle != null) {
                if (dataBundle.getParcelable("FEED_VIEW") != null) {
                    feedData = dataBundle.getParcelable("FEED_VIEW");
                    // A creation time sent as a separate extra overwrites what the parcel carried.
                    if (dataBundle.getString("FEED_CREATED") != null)
                        feedData.setCreated(dataBundle.getString("FEED_CREATED"));
                    setUpData(feedData);
                }
                // Bundle.getInt returns 0 when the key is missing, so an absent POSITION passes
                // this check and sets sendPosition to 0; only an explicit -1 leaves it at its
                // default.
                if (dataBundle.getInt("POSITION") != -1) {
                    sendPosition=dataBundle.getInt("POSITION");
                }
                // Opening by id marks the activity as reached from a notification, which changes
                // where back and up go.
                if(dataBundle.getString("FEED_ID")!=null && !dataBundle.getString("FEED_ID").isEmpty()){
                    feedID = dataBundle.getString("FEED_ID");
                    notificationMsg=true;
                    getFeedById();
                }

            }
        }
    }

    /**
     * Fetches one post by feedID and draws it. With no network a snackbar is shown; missing
     * credentials, a non-1 status or a failed call leave the screen as it is; any exception thrown
     * while starting the call is printed.
     */
    public void getFeedById(){
        try {
            if(feedID!=null) {
                if (NetworkInfo.isNetworkAvailable(PostViewActivity.this)) {

                    // The call is made only when both the access token and the user id are stored
                    // and non-empty.
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        ApiClientMain.getApiClient().getFeedByID(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"),feedID).enqueue(new Callback<FeedResponseById>() {
                            @Override
                            public void onResponse(Call<FeedResponseById> call, Response<FeedResponseById> response) {
                                if (response != null && response.body()!=null) {
                                    // Status 1 marks success; the fetched post replaces feedData,
                                    // so later likes and deletes use its id.
                                    if (response.body().getStatus().equals(1)) {
                                        feedData=response.body().getData();
                                        setUpData(feedData);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<FeedResponseById> call, Throwable t) {
                            }
                        });
                    }
                } else {
                    // Runs on the main thread because getFeedById is called from onCreate, unlike
                    // the AsyncTask paths below, which post their snackbar with runOnUiThread.
                    SnackBarUse.showLoginSnackBar(this, linearLayout);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Mirrors onBackPressed, and returns true in both branches so the up event counts as
        // handled.
        if(notificationMsg){
            Intent backIntent = new Intent(PostViewActivity.this, Home.class);
            startActivity(backIntent);
            finish();
            return true;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("VIEW_RETURN_POSITION", sendPosition);
        returnIntent.putExtra("VIEW_FEED_DATA",feedData);
        // Result code 11 carries the position and the feed data as it now stands, including any
        // like change made here.
        setResult(11, returnIntent);
        finish();
        return true;
    }

    /**
     * Copies the post into the views. A missing name, time or text leaves the view's current
     * content; a missing link or image hides that view instead. It also resets the like icon and
     * its tag and shows the options menu only on the viewer's own post.
     */
    public void setUpData(FeedData feedData) {

        if(feedData.getProfilePic()!=null && !feedData.getProfilePic().isEmpty())
            Picasso.with(this).load(feedData.getProfilePic()).placeholder(R.drawable.user_plcaeholder).into(profilePic);
        if(feedData.getName()!=null && !feedData.getName().isEmpty())
          profileName.setText(feedData.getName());
        // CommonMethod.getTime may return null, in which case the time view keeps its previous
        // text.
        if(feedData.getCreated()!=null && !feedData.getCreated().isEmpty()){
            String time= CommonMethod.getTime(feedData.getCreated());
            if(time!=null)
            feedTime.setText(time);
        }
        if(feedData.getDescription()!=null && !feedData.getDescription().isEmpty())
            feedText.setText(feedData.getDescription());
        if(feedData.getLink()!=null && !feedData.getLink().isEmpty()){
            feedLinks.setText(feedData.getLink());
            feedLinks.setVisibility(View.VISIBLE);
        }
        else feedLinks.setVisibility(View.GONE);

        // "0" and "1" take the singular label, e.g. "1 Like"; any other count such as "25" is
        // parsed as a long, passed through CommonMethod.format, and shown with " Likes".
        if(feedData.getLikeCount()!=null && !feedData.getLikeCount().isEmpty()){
            if(feedData.getLikeCount().equals("0") || feedData.getLikeCount().equals("1"))
            feedLikes.setText(feedData.getLikeCount()+" Like");
            else
            feedLikes.setText(CommonMethod.format(Long.parseLong(feedData.getLikeCount()))+" Likes");

        }
        // Any non-empty value other than "0" counts as liked; null, empty or "0" shows the empty
        // icon.
        if(feedData.getIsLiked()!=null && !feedData.getIsLiked().isEmpty() && !feedData.getIsLiked().equals("0")){
            feedLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook_like_filled));
            feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
        }
        else{
            feedLikeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook_like));
            feedLikeButton.setTag(R.drawable.ic_facebook_like);
        }
        // The image view is made visible again when a post with an image follows one without.
        if(feedData.getImageLink()!=null && !feedData.getImageLink().isEmpty()){

        Picasso.with(this).load(feedData.getImageLink()).placeholder(R.drawable.user_plcaeholder).into(feedImage);
        if(feedImage.getVisibility()==View.GONE)
         feedImage.setVisibility(View.VISIBLE);
        }
        else
            feedImage.setVisibility(View.GONE);
        // Delete is offered only when the stored user id equals the post's author id; with no
        // stored user id the menu stays hidden.
        if(userId!=null && !userId.isEmpty() && userId.equals(feedData.getUserID())){
            optionMenu.setVisibility(View.VISIBLE);
        }
        else         optionMenu.setVisibility(View.GONE);
    }

    /**
     * Turns a creation date into "Today", "Yesterday" or a formatted date; it returns null if
     * either ParseException is thrown.
     */
    public String calculateFeedTime( String created){
        try {
            SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            // Only the yyyy-MM-dd part is parsed, so the date is taken at midnight and the
            // output's time of day comes from that midnight.
            Date date = inputFormatter.parse(created);
            String outputDateStr = outputFormatter.format(date);

            Date currentDate = new Date();
            DateTime createdTime=new DateTime(date);
            DateTime currentTime=new DateTime(currentDate);

            // Only the days field of the period is tested. For example, a post from yesterday
            // gives days 1 and "Yesterday", one from three days ago gives days 3 and the formatted
            // date, and one from today gives days 0 and "Today".
            Period p = new Period(createdTime, currentTime);
            if(p.getDays()==1)
            {
                return "Yesterday";
            }
            else if(p.getDays()>1){
                return outputDateStr;
            }
            else
                return "Today";

        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBackPressed(){
        // The notification path starts Home; otherwise the result is set before finishing.
        if(notificationMsg){
            Intent backIntent = new Intent(PostViewActivity.this, Home.class);
            startActivity(backIntent);
            finish();
        }
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("VIEW_RETURN_POSITION", sendPosition);
            returnIntent.putExtra("VIEW_FEED_DATA", feedData);
            setResult(11, returnIntent);
            finish();
        }


    }

    /**
     * Background wrapper whose only work is calling updateFeeds on the AsyncTask worker thread.
     */
    public class UpdateFeeds extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateFeeds();
            return null;
        }
    }

    /**
     * Requests the full feed with the stored token and user id; a successful reply is checked for
     * status 1 but nothing from it is applied here.
     */
    public void updateFeeds(){
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().getFeeds(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID")).enqueue(new Callback<FeedResponse>() {
                        @Override
                        public void onResponse(Call<FeedResponse> call, Response<FeedResponse> response) {
                            if (response != null && response.body()!=null) {
                                if (response.body().getStatus().equals(1)) {
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FeedResponse> call, Throwable t) {
                        }
                    });
                }
            } else {
                // The snackbar is posted to the UI thread because this method runs inside
                // doInBackground.
                runOnUiThread(new Runnable() {
                    public void run() {
                        SnackBarUse.showLoginSnackBar(PostViewActivity.this, findViewById(android.R.id.content));
                    }
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Background wrapper that runs deleteUserFeed; the popup menu's delete item and deleteFeed
     * both start it.
     */
    public class DeleteFeed extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteUserFeed();
            return null;
        }
    }

    /**
     * The position argument is not used; this only starts a DeleteFeed task.
     */
    public void deleteFeed(int position){
        new DeleteFeed().execute();
    }

    /**
     * Deletes the current post on the server by feedData's id. On status 1 it ends the activity
     * with result 11; any other reply or a failure leaves the screen open without a message.
     */
    public void deleteUserFeed(){
        try {

            if (NetworkInfo.isNetworkAvailable(this)) {
                // Requires the stored token and user id plus a non-empty post id; if feedData is
                // still null, the exception is caught and printed below.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && feedData.getFeedID()!=null && !feedData.getFeedID().isEmpty()) {
                    ApiClientMain.getApiClient().deleteFeed(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"),feedData.getFeedID()).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body()!=null) {
                                if (response.body().getStatus().equals(1)) {
                                    Intent returnIntent = new Intent();
                                    // Same result code 11 as the back paths, but with no position
                                    // or feed extras in the intent.
                                    setResult(11, returnIntent);
                                    finish();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        SnackBarUse.showLoginSnackBar(PostViewActivity.this, linearLayout);
                    }
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Carries the like action string ("1" or "0") from the tap handler into updateFeedLikes on a
     * worker thread.
     */
    public class UpdateFeedLikes extends AsyncTask<String,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(String... likeAction) {
            updateFeedLikes(likeAction[0]);
            return null;

        }
    }

    /**
     * Sends a like or unlike for the current post; on status 1 with a non-empty count it updates
     * feedData and the label, while any other outcome leaves the already toggled icon and the old
     * count.
     */
    public void updateFeedLikes(String likeAction){
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                // Besides credentials and a post id, an empty or null action stops the request.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && feedData.getFeedID()!=null && !feedData.getFeedID().isEmpty() && likeAction!=null && !likeAction.isEmpty()) {
                   ApiClientMain.getApiClient().likeFeed(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"),feedData.getFeedID(),likeAction).enqueue(new Callback<LikesResponse>() {
                        @Override
                        public void onResponse(Call<LikesResponse> call, Response<LikesResponse> response) {
                            if (response != null && response.body()!=null) {
                                if (response.body().getStatus().equals(1)) {
                                    if(response.body().getLikeCount()!=null && !response.body().getLikeCount().isEmpty()){
                                        // The count is stored as the server sent it, and only
                                        // the label below passes it through CommonMethod.format.
                                        feedData.setLikeCount(response.body().getLikeCount());

                                        if(feedData.getLikeCount().equals("0") || feedData.getLikeCount().equals("1"))
                                            feedLikes.setText(feedData.getLikeCount()+" Like");
                                        else
                                            feedLikes.setText(CommonMethod.format(Long.parseLong(feedData.getLikeCount()))+" Likes");
                                        // The local liked flag is set only after the server
                                        // confirms, so the FeedData sent back on leaving matches
                                        // the last accepted action.
                                        feedData.setIsLiked(likeAction);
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
                // The snackbar is posted to the UI thread because this method is called from
                // doInBackground.
                runOnUiThread(new Runnable() {
                    public void run() {
                        SnackBarUse.showLoginSnackBar(PostViewActivity.this, linearLayout);
                    }
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
