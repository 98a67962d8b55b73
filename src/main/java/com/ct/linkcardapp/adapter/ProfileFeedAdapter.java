/*
 * Shows feed posts in a RecyclerView list, one row per FeedData, with the poster's picture, name,
 * relative time, post text cut to four lines with a tappable "...View More", an optional link and
 * image, and a like toggle. Row clicks go back to the hosting YourFeedFragment: likes through its
 * updateFlag, links through its startActivity. Deletes go straight to the server through
 * deleteUserFeed, which drops the row from the shared feedUtilList only after the server reports
 * success. The like state lives in the like button's view tag as a drawable id. onBindViewHolder
 * writes that tag and the click handlers read it, so binding must set it for every row.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.fragment.YourFeedFragment;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.CommonMethod;
import com.ct.linkcardapp.widget.MySpannable;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list is held by reference and changed in place by deleteUserFeed, so the caller's list and
 * this adapter stay in step.
 */
public class ProfileFeedAdapter extends RecyclerView.Adapter<ProfileFeedAdapter.ViewHolder> {
    List<FeedData> feedUtilList;
    Context context;
    /**
     * Compared with each post's owner id to decide whether that row shows the delete menu.
     */
    String userId;
    Fragment fragment;
    PreferenceManager preferenceManager;
    boolean isFriendFeed=false;
    /**
     * Loaded only when a context is given, and played only when a post goes from unliked to liked.
     */
    Animation shakyAnimation;
    public final int RESULT_FEED_VIEW=11;

    public ProfileFeedAdapter(List<FeedData> feedUtilList, Context context,String userId,Fragment fragment,PreferenceManager preferenceManager) {
        this.feedUtilList = feedUtilList;
        this.context = context;
        this.userId = userId;
        this.fragment = fragment;
        this.preferenceManager = preferenceManager;
        if(context!=null)
        {
            shakyAnimation = AnimationUtils.loadAnimation(context, R.anim.button_shake_animation);
        }
    }
    /**
     * Same as the other constructor, but also sets isFriendFeed, which hides the delete menu on
     * every row.
     */
    public ProfileFeedAdapter(List<FeedData> feedUtilList, Context context,String userId,Fragment fragment,PreferenceManager preferenceManager,boolean isFriendFeed) {
        this.feedUtilList = feedUtilList;
        this.context = context;
        this.userId = userId;
        this.fragment = fragment;
        this.preferenceManager = preferenceManager;
        this.isFriendFeed=isFriendFeed;
        if(context!=null)
        {
            shakyAnimation = AnimationUtils.loadAnimation(context, R.anim.button_shake_animation);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePic;
        TextView profileName;
        TextView profilePlace;
        TextView feedTime;
        TextView feedText;
        TextView feedReadMore;
        ImageView feedImage;
        TextView feedLikes;
        TextView feedLinks;
        ImageView feedLikeButton;
        View viewClick;
        ImageButton optionMenu;
        /**
         * Listeners are attached once per holder and look up the item through getAdapterPosition
         * when clicked, so they follow the row after recycling.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            profilePic = (CircleImageView) itemView.findViewById(R.id.profileImageView);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            profilePlace = (TextView) itemView.findViewById(R.id.profilePlace);
            feedTime = (TextView) itemView.findViewById(R.id.feedTime);
            feedText = (TextView) itemView.findViewById(R.id.feedText);
            feedImage = (ImageView) itemView.findViewById(R.id.feedImage);
            feedLikes = (TextView) itemView.findViewById(R.id.likesCount);
            // Tapping the like count toggles the like just as the button does. It reads
            // feedLikeButton when clicked, which is after the constructor has assigned it further
            // down.
            feedLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData feedData = feedUtilList.get(getAdapterPosition());
                    // The tag holds the drawable id set at bind time, and it is the only record of
                    // whether the row is liked. The hosting fragment must be a YourFeedFragment or
                    // the cast fails.
                    if((int)feedLikeButton.getTag()==R.drawable.ic_facebook_like)
                    {
                        feedLikeButton.startAnimation(shakyAnimation);
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((YourFeedFragment)fragment).updateFlag(feedData.getFeedID(),"1",getAdapterPosition());
                    }
                    else
                    {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((YourFeedFragment)fragment).updateFlag(feedData.getFeedID(),"0",getAdapterPosition());
                    }
                }
            });
            feedLinks = (TextView) itemView.findViewById(R.id.feedLink);
            feedLinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData feedData = feedUtilList.get(getAdapterPosition());

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    if(!feedData.getLink().startsWith("http://") && !feedData.getLink().startsWith("https://")){
                        browserIntent.setData(Uri.parse("http://" + feedData.getLink()));
                    }else{
                        browserIntent.setData(Uri.parse(feedData.getLink()));
                    }
                    ((YourFeedFragment)fragment).startActivity(browserIntent);
                }
            });
            feedLikeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            feedLikeButton.setTag(R.drawable.ic_facebook_like);
            feedReadMore = (TextView) itemView.findViewById(R.id.readMore);
            viewClick = itemView.findViewById(R.id.viewClick);
            viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same popup as optionMenu, opened from the row's viewClick area. Its one
                    // handled item deletes this row's post.
                    PopupMenu popup = new PopupMenu(context, v);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.folder_grid_menu, popup.getMenu());

                    popup.show();


                    // The listener is set after show(), but before the user can pick an item, so
                    // no choice is missed.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.gridMenuDelete:
                                    deleteUserFeed(getAdapterPosition());
                                    break;

                            }
                            // Returning false after a handled delete does not change the outcome,
                            // because deleteUserFeed has already been called.
                            return false;
                        }

                    });
                }
            });
            optionMenu = (ImageButton) itemView.findViewById(R.id.feedOptionMenu);
            optionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.folder_grid_menu, popup.getMenu());

                    popup.show();


                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.gridMenuDelete:
                                    deleteUserFeed(getAdapterPosition());
                                    break;

                            }
                            return false;
                        }

                    });
                }
            });
            // The same toggle as the like-count listener. Liking sends "1" and unliking sends "0",
            // together with the feed id and the row position.
            feedLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData feedData = feedUtilList.get(getAdapterPosition());
                    if((int)feedLikeButton.getTag()==R.drawable.ic_facebook_like)
                    {
                        feedLikeButton.startAnimation(shakyAnimation);
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((YourFeedFragment)fragment).updateFlag(feedData.getFeedID(),"1",getAdapterPosition());
                    }
                    else
                    {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((YourFeedFragment)fragment).updateFlag(feedData.getFeedID(),"0",getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Sends a delete request only when online and when the stored userID, the stored accesstoken
     * and the post's feed id are all non-empty. Offline, it shows a snackbar instead. A position
     * of -1 from a detached holder throws in get() and is caught below.
     */
    public void deleteUserFeed(int pos){
        try {
            FeedData feedData = feedUtilList.get(pos);
            if(NetworkInfo.isNetworkAvailable(fragment.getActivity())){
                if(preferenceManager.getPreferenceValues("userID")!=null&&!preferenceManager.getPreferenceValues("userID").isEmpty()&&preferenceManager.getPreferenceValues("accesstoken")!=null&&!preferenceManager.getPreferenceValues("accesstoken").isEmpty()&&feedData.getFeedID()!=null&&!feedData.getFeedID().isEmpty()){

                    Call<NormalResponse> homePageResponseCall= ApiClientMain.getApiClient().deleteFeed(preferenceManager.getPreferenceValues("accesstoken"),preferenceManager.getPreferenceValues("userID"),feedData.getFeedID());
                    homePageResponseCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response!=null&&response.body()!=null && response.body().getStatus().equals(1)) {
                                // Removes by the index captured when the request was made, not by
                                // feed id. A failed call or a status other than 1 leaves the list
                                // unchanged.
                                feedUtilList.remove(pos);
                                notifyDataSetChanged();
                            }
                        }


                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                        }
                    });
                }
            }else {
                SnackBarUse.showLoginSnackBar(fragment.getActivity(),fragment.getActivity().findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_feed_pager, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       // Every field is reset in both branches, so a recycled holder does not keep the previous
       // row's name, picture, time, text or like count when the new item lacks them.
       FeedData feedData=feedUtilList.get(position);
       if(feedData.getProfilePic()!=null && !feedData.getProfilePic().isEmpty()){
           Picasso.with(context).load(feedData.getProfilePic()).placeholder(R.drawable.ic_avatar).into(holder.profilePic);
       }else{
           Picasso.with(context).load(R.drawable.ic_avatar).into(holder.profilePic);
       }
       if(feedData.getName()!=null && !feedData.getName().isEmpty()){
           holder.profileName.setText(feedData.getName());
       }else{
           holder.profileName.setText("");
       }
       if(feedData.getCreated()!=null && !feedData.getCreated().isEmpty()){
           // CommonMethod.getTime turns the stored created value into the display string. A null
           // result leaves the text untouched.
           String time=CommonMethod.getTime(feedData.getCreated());
           if(time!=null){
               holder.feedTime.setText(time);
           }

       }else{
           holder.feedTime.setText("");
       }
       if(feedData.getDescription()!=null && !feedData.getDescription().isEmpty()){
           // a row whose post was shown whole by View More goes back to four lines
           holder.feedText.setMaxLines(4);
           holder.feedText.setText(feedData.getDescription());
           // Stores the full description in the TextView's tag and cuts it after the next layout
           // pass. The View More tap later reads that tag.
           makeTextViewResizable(holder.feedText, 4, "...View More", true);
       }else{
           holder.feedText.setText("");
       }

       if(feedData.getLink()!=null && !feedData.getLink().isEmpty()){
          holder.feedLinks.setText(feedData.getLink());
          holder.feedLinks.setVisibility(View.VISIBLE);
       }else{
          holder.feedLinks.setVisibility(View.GONE);
       }
       if(feedData.getLikeCount()!=null && !feedData.getLikeCount().isEmpty()){
           // A count that already holds "Likes" is shown as it is. A bare number such as "5"
           // becomes "5" plus a space plus the localized likes string.
           if (feedData.getLikeCount().contains("Likes")){
               holder.feedLikes.setText(feedData.getLikeCount());
           }else {
               holder.feedLikes.setText(feedData.getLikeCount() + " "+context.getString(R.string.likes));
           }
       }else{
           holder.feedLikes.setText("");
       }
       // Any non-empty value other than "0" counts as liked. The tag written here is what the
       // click handlers compare against.
       if(feedData.getIsLiked()!=null && !feedData.getIsLiked().isEmpty() && !feedData.getIsLiked().equals("0")){
           holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
           holder.feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
       }else{
           holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
           holder.feedLikeButton.setTag(R.drawable.ic_facebook_like);
       }
       if(feedData.getImageLink()!=null && !feedData.getImageLink().isEmpty()){
           Picasso.with(context).load(feedData.getImageLink()).placeholder(R.drawable.ic_avatar).into(holder.feedImage);
           // A recycled holder may have had its image hidden by an earlier row without an image,
           // so visibility is restored here.
           if(holder.feedImage.getVisibility()==View.GONE){
               holder.feedImage.setVisibility(View.VISIBLE);
           }
       }else{
          holder.feedImage.setVisibility(View.GONE);
       }

        // The option (delete) menu shows only for the signed-in user's own posts, and never when
        // the adapter was built with isFriendFeed true.
        if (userId.equals(feedData.getUserID()) && !isFriendFeed){
            holder.optionMenu.setVisibility(View.VISIBLE);
        }else {
            holder.optionMenu.setVisibility(View.GONE);

        }
    }
    /**
     * Parses a yyyy-MM-dd date and reports the largest whole unit of the Joda Period up to now.
     * For example, 2 months and 10 days ago gives "2 Months", and exactly 1 year gives "1 Yr".
     * Less than a day, or a date in the future (all fields negative), gives "Today". A parse
     * failure gives null.
     */
    public String calculateFeedTime(String date){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date oldDate;
        try {
            oldDate = dateFormat.parse(date);

            Date currentDate= new Date();
            //current Date
            DateTime startTime = new DateTime(oldDate);
            DateTime endTime = new DateTime(currentDate);

            Period  interval = new Period(startTime, endTime);

            if(interval.getYears()>=1){
               if(interval.getYears()==1){
                   return interval.getYears()+" Yr";
               }else{
                   return interval.getYears()+" Yrs";
               }
            }else if(interval.getMonths()>=1){
                if(interval.getMonths()==1){
                    return interval.getMonths()+" Month";
                }else{
                    return interval.getMonths()+" Months";
                }
            }else if(interval.getDays()>=1){
                if(interval.getDays()==1){
                    return interval.getDays()+" Day";
                }else{
                    return interval.getDays()+" Days";
                }
            }else  {
                return "Today";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // Reads the shared list, so the count reflects removals made by deleteUserFeed.
        return feedUtilList.size();
    }
    /**
     * Waits for the first layout so that line breaks are known, then replaces the text with a
     * clickable cut-off version. The full text stays in the tag. The listener removes itself, so
     * each call cuts the text at most once.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        tv.setTag(tv.getText());
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Cuts the text so the expand label fits at the end of the last kept line. If
                    // the label is longer than that line, no text is kept before it.
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Cuts at the end of line maxLine, leaving room for the label. For example,
                    // with maxLine 4, a fourth line ending at index 200 and the 12-character
                    // "...View More", it keeps characters 0 to 188 and then appends " ...View
                    // More". Text with exactly maxLine lines is also cut.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    // The cut text is then parsed with Html.fromHtml, so any markup-like
                    // characters in the post are read as HTML.
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

    /**
     * Puts a click span over the first place spanableText appears in the text. If the post itself
     * contains that phrase earlier, the span lands there instead of on the appended label.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    // Callers here always pass viewMore true, so a tap shows the saved full text;
                    // the first branch, which restores it and re-truncates to 3 lines, does not
                    // run from this class.
                    if (!viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, 3, "...View More", true);
                    } else {
                        // Lifts the four-line limit that onBindViewHolder set, then shows the full
                        // text saved in the tag.
                        tv.setMaxLines(Integer.MAX_VALUE);
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }

        return ssb;

    }




}
