/*
 * Turns a list of FeedData posts into RecyclerView rows, filling the avatar, name, time, text,
 * link, like count, like state and image on each bind, and showing the option-menu button when the
 * post's user ID equals the adapter's userId. Each holder wires its click handlers once in its
 * constructor and looks up the row's data by getAdapterPosition() at tap time. The handlers open
 * profile, post, edit or browser screens through the hosting fragment, or pass like toggles and
 * deletes to it as a PublicFragment. Long descriptions are cut after layout by
 * makeTextViewResizable, which adds a "...View More" span through
 * addClickablePartTextViewResizable.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.activity.FeedActivity;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.ct.linkcardapp.activity.PostViewActivity;
import com.ct.linkcardapp.fragment.PublicFragment;
import com.ct.linkcardapp.widget.CommonMethod;
import com.ct.linkcardapp.widget.MySpannable;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {
    Context context;
    String userId;
    List<FeedData> feedUtilList;
    /**
     * Loaded once in the constructor and shared by the like button of every row.
     */
    Animation shakyAnimation;
    OnItemClickListener itemClickListener;
    /**
     * Host for startActivityForResult, so results return to this fragment; the like, edit, delete,
     * link and post-view handlers cast it to PublicFragment, so those taps need a PublicFragment
     * here.
     */
    Fragment fragment;
    /**
     * Request codes passed with startActivityForResult so the host can tell which screen returned;
     * the edit screen uses the literal code 5 instead.
     */
    public final int RESULT_FEED_VIEW = 11;
    public final int RESULT_FRIEND_PROFILE_VIEW = 41;
    boolean expandable;

    /**
     * The list is kept by reference, so the caller's later changes to it show up here and must be
     * followed by the matching notify call.
     */
    public FeedAdapter(List<FeedData> feedUtilList, Context context, String userId, Fragment fragment) {
        this.feedUtilList = feedUtilList;
        this.context = context;
        this.userId = userId;
        this.fragment = fragment;
        shakyAnimation = AnimationUtils.loadAnimation(context,
                R.anim.button_shake_animation);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's root layout params apply.
        View listItem = layoutInflater.inflate(R.layout.home_feed_pager, parent, false);
        return new ViewHolder(listItem);
    }

    /**
     * May be left null; ViewHolder.onClick checks for null before forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each bind resets every view it touches because recycled holders keep the previous row's
        // state; a name, time or like count that the data lacks is cleared, not left from the old
        // row.
        FeedData feedData = feedUtilList.get(position);
        // With no URL the placeholder is loaded directly, so a recycled ImageView does not keep
        // the previous row's picture.
        if (feedData.getProfilePic() != null && !feedData.getProfilePic().isEmpty()) {
            Picasso.with(context).load(feedData.getProfilePic()).placeholder(R.drawable.user_plcaeholder).into(holder.profilePic);
        } else {
            Picasso.with(context).load(R.drawable.user_plcaeholder).into(holder.profilePic);
        }

        if (feedData.getName() != null && !feedData.getName().isEmpty()) {
            holder.profileName.setText(feedData.getName());
        } else {
            holder.profileName.setText("");
        }
        if (feedData.getCreated() != null && !feedData.getCreated().isEmpty()) {
            String time = CommonMethod.getTime(feedData.getCreated());
            // When getTime returns null the text view is left as it was.
            if (time != null) {
                holder.feedTime.setText(time);
            }
        } else {
            holder.feedTime.setText("");
        }
        if (feedData.getDescription() != null && !feedData.getDescription().isEmpty()) {
            holder.feedText.setText(feedData.getDescription());
            // Trimming to 4 lines happens later, once the view has been laid out.
            makeTextViewResizable(holder.feedText, 4, "...View More", true);
        } else {
            holder.feedText.setText("");
        }
        if (feedData.getLink() != null && !feedData.getLink().isEmpty()) {
            holder.feedLinks.setText(feedData.getLink());
            holder.feedLinks.setVisibility(View.VISIBLE);
        } else {
            holder.feedLinks.setVisibility(View.GONE);
        }
        // Values containing "-" are cleared, "0" and "1" take the singular label, and any other
        // value is parsed as a long and shortened by CommonMethod.format; for example "25" becomes
        // format(25) + " Likes". A value that is not a decimal number makes Long.parseLong throw
        // NumberFormatException during bind.
        if (feedData.getLikeCount() != null && !feedData.getLikeCount().isEmpty() && !feedData.getLikeCount().contains("-")) {
            if (feedData.getLikeCount().equals("0") || feedData.getLikeCount().equals("1")) {
                holder.feedLikes.setText(feedData.getLikeCount() + " Like");
            } else
                holder.feedLikes.setText(CommonMethod.format(Long.parseLong(feedData.getLikeCount())) + " Likes");
        } else {
            holder.feedLikes.setText("");
        }

        // Any non-empty value other than "0" counts as liked; the tag records which drawable is
        // shown so the like taps can read the current state from the view.
        if (feedData.getIsLiked() != null && !feedData.getIsLiked().isEmpty() && !feedData.getIsLiked().equals("0")) {
            holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
            holder.feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
        } else {
            holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
            holder.feedLikeButton.setTag(R.drawable.ic_facebook_like);
        }

        if (feedData.getImageLink() != null && !feedData.getImageLink().isEmpty()) {
            Picasso.with(context).load(feedData.getImageLink()).placeholder(R.drawable.ic_avatar).into(holder.feedImage);
            // Visibility is restored because a previous row without an image may have left this
            // recycled view GONE.
            if (holder.feedImage.getVisibility() == View.GONE) {
                holder.feedImage.setVisibility(View.VISIBLE);
            }
        } else
            holder.feedImage.setVisibility(View.GONE);

        // userId must not be null here; a null user ID on the post just hides the button.
        if (userId.equals(feedData.getUserID())) {
            holder.optionMenu.setVisibility(View.VISIBLE);
        } else {
            holder.optionMenu.setVisibility(View.GONE);
        }

        // ViewHolder.onClick reads this tag to hand the row's FeedData to the listener.
        holder.itemView.setTag(feedData);
    }

    /**
     * Parses only the date part, so the post time is midnight and the formatted result always
     * shows 12:00 AM. The day count runs from that midnight to now: 30 hours gives 1 day and
     * returns "Yesterday", 2 or more days returns the formatted date, and 0 or a negative count (a
     * future date) returns "Today". A string that does not match yyyy-MM-dd is caught and null is
     * returned.
     */
    public String calculateFeedTime(String currentDate) {
        // Both formats use the default locale and time zone.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        try {
            Date date1 = myFormat.parse(currentDate);
            String formatted_date = format.format(date1);
            Date date2 = new Date();

            DateTime PostDate = new DateTime(date1);
            DateTime CurrentDateTime = new DateTime(date2);
            // Count the whole gap in days so weeks and months are not split off
            Period p = new Period(PostDate, CurrentDateTime, PeriodType.days());
            if (p.getDays() == 1) {
                return "Yesterday";
            } else if (p.getDays() > 1) {
                return formatted_date;
            } else {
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
        return feedUtilList.size();
    }

    /**
     * Receives the tapped row view, the FeedData stored in its tag, and the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, FeedData data, int position);
    }

    /**
     * Holders are reused for different rows, so every handler reads the current row through
     * getAdapterPosition() when tapped instead of keeping the data it was bound with.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profilePic;
        ImageView feedImage, feedLikeButton;
        TextView profileName, feedText, feedLikes, feedTime, feedReadMore, feedLinks;
        View viewClick;
        RelativeLayout rlLikeButton, rlOptionMenu;
        ImageButton optionMenu;

        public ViewHolder(final View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            profilePic = itemView.findViewById(R.id.profileImageView);
            // Opens the author's profile, passing "profile_view" as "yes" and the post's user ID
            // as "Friend_Id".
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", data.getUserID());
                    // Started from the fragment so the result comes back to it under
                    // RESULT_FRIEND_PROFILE_VIEW (41).
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            profileName = itemView.findViewById(R.id.profileName);
            // The name opens the same author profile as the avatar.
            profileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", data.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            feedTime = itemView.findViewById(R.id.feedTime);
            // The time label also opens the author profile.
            feedTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", data.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            feedText = itemView.findViewById(R.id.feedText);
            feedImage = itemView.findViewById(R.id.feedImage);
            feedLikes = itemView.findViewById(R.id.likesCount);
            // Tapping the like count toggles the like exactly as rlLikeButton does: the view is
            // updated first, then the fragment gets the feed ID, "1" or "0", and the position.
            feedLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    // The tag always holds an Integer drawable ID, set in the constructor and on
                    // each bind, so this cast and comparison can pick the toggle direction.
                    if ((Integer) feedLikeButton.getTag() == R.drawable.ic_facebook_like) {
                        feedLikeButton.startAnimation(shakyAnimation);
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((PublicFragment) fragment).updateFlag(data.getFeedID(), "1", getAdapterPosition());
                    } else {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((PublicFragment) fragment).updateFlag(data.getFeedID(), "0", getAdapterPosition());
                    }
                }
            });
            viewClick = itemView.findViewById(R.id.viewClick);
            // Opens the same grid_menu popup, with the same edit and delete actions, as the
            // option-menu button.
            viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, viewClick);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.grid_menu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.gridMenuEdit:

                                    // Edit sends the FeedData itself and the position as a String
                                    // under request code 5.
                                    FeedData data = feedUtilList.get(getAdapterPosition());
                                    Intent intent = new Intent(context, FeedActivity.class);
                                    intent.putExtra("feedData", data);
                                    intent.putExtra("position", String.valueOf(getAdapterPosition()));
                                    ((PublicFragment) fragment).startActivityForResult(intent, 5);
                                    break;

                                case R.id.gridMenuDelete:
                                    // Deletion runs only from the dialog's Delete button, with the
                                    // position read when that button is tapped; Cancel just closes
                                    // the dialog.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                                    alertDialog.setMessage("Are you sure you want to delete it?");
                                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((PublicFragment)fragment).deleteFeed(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.create().show();
                                    break;
                                default:
                                    break;
                            }
                            // Returns false for every item; the chosen action has already run
                            // above.
                            return false;
                        }
                    });
                }
            });
            feedLinks = itemView.findViewById(R.id.feedLink);
            rlLikeButton = itemView.findViewById(R.id.rlLikeButton);
            rlOptionMenu = itemView.findViewById(R.id.rlFeedOptionMenu);
            feedLinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (data.getLink().startsWith("http://") || data.getLink().startsWith("https://")) {
                        intent.setData(Uri.parse(data.getLink()));
                    } else {
                        intent.setData(Uri.parse("http://" + data.getLink()));
                    }
                    ((PublicFragment) fragment).startActivity(intent);
                }
            });
            feedLikeButton = itemView.findViewById(R.id.likeButton);
            // Default tag so a like tap before the first bind still finds an Integer.
            feedLikeButton.setTag(R.drawable.ic_facebook_like);
            feedReadMore = itemView.findViewById(R.id.readMore);
            // Opens the full post view with the FeedData and position; POSITION is an int here,
            // while the edit screen gets its position as a String.
            feedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
                    intent.putExtra("FEED_VIEW", data);
                    intent.putExtra("POSITION", getAdapterPosition());
                    ((PublicFragment) fragment).startActivityForResult(intent, RESULT_FEED_VIEW);
                }
            });
            feedReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the tap on the text, this opens the post view with the feed data and
                    // position extras.
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
                    intent.putExtra("FEED_VIEW", data);
                    intent.putExtra("POSITION", getAdapterPosition());
                    ((PublicFragment) fragment).startActivityForResult(intent, RESULT_FEED_VIEW);
                }
            });
            optionMenu = itemView.findViewById(R.id.feedOptionMenu);
            // Shown only for the user's own posts, as set in onBindViewHolder; opens the same menu
            // as viewClick.
            optionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, optionMenu);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.grid_menu, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.gridMenuEdit:

                                    FeedData data = feedUtilList.get(getAdapterPosition());
                                    Intent intent = new Intent(context, FeedActivity.class);
                                    intent.putExtra("feedData", data);
                                    intent.putExtra("position", String.valueOf(getAdapterPosition()));
                                    ((PublicFragment) fragment).startActivityForResult(intent, 5);
                                    break;

                                case R.id.gridMenuDelete:
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                                    alertDialog.setMessage("Are you sure you want to delete it?");
                                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((PublicFragment)fragment).deleteFeed(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.create().show();
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
            // Same toggle as the like-count tap: the drawable tag decides the direction, and only
            // the liking path plays the shake animation.
            rlLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData data = feedUtilList.get(getAdapterPosition());
                    if ((Integer) feedLikeButton.getTag() == R.drawable.ic_facebook_like) {
                        feedLikeButton.startAnimation(shakyAnimation);
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((PublicFragment) fragment).updateFlag(data.getFeedID(), "1", getAdapterPosition());
                    } else {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((PublicFragment) fragment).updateFlag(data.getFeedID(), "0", getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Does nothing when no listener is set.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, (FeedData) v.getTag(), getAdapterPosition());
        }
    }

    /**
     * Stores the full text in the view's tag before any trimming so it can be restored later. The
     * work waits for a global layout pass because getLayout() and getLineCount() only hold values
     * after layout. maxLine 0 trims to the first line, a positive maxLine trims only when the text
     * has at least that many lines, and a negative value leaves the text as it is.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        tv.setTag(tv.getText());
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removed before the setText calls below, which cause another layout, so the
                // trimming runs once per call.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Cuts enough characters from the line end to make room for the suffix; e.g. a
                    // line ending at index 40 with the 12-character "...View More" keeps indices 0
                    // to 28 before adding " ...View More"; a line shorter than that keeps nothing.
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The trimmed text is read back through Html.fromHtml, so markup or entities
                    // in the description are rendered as HTML.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Uses the end of line maxLine - 1; with maxLine 4 that is line index 3, and
                    // since the check is >=, a text of exactly 4 lines is trimmed too.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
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
     * Covers the first occurrence of the suffix with a clickable MySpannable; if the description
     * itself contains that text earlier, the span lands there instead. With viewMore true a tap on
     * the span changes nothing.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // Without the suffix the text is returned with no span.
        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {
                            @Override
                            public void onClick(View widget) {
                                if (!viewMore) {
                                    // Re-setting the same layout params asks the view for a fresh
                                    // layout before the full text from the tag goes back in.
                                    tv.setLayoutParams(tv.getLayoutParams());
                                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                                    tv.invalidate();
                                    // Re-trims the restored text to 3 lines, which stores the full
                                    // text in the tag again.
                                    makeTextViewResizable(tv, 3, "...View More", true);
                                }
                            }
                        }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0
            );

        }
        return ssb;

    }
}
