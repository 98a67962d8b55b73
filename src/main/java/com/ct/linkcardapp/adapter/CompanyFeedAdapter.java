/*
 * Binds a list of feed posts into RecyclerView rows and sends each row's taps to the right screen:
 * the poster's profile, the full post view, editing, deleting, liking, or an external link.
 * onBindViewHolder fills a row from the FeedData at its position. The ViewHolder constructor
 * attaches the listeners once per row, and each listener looks the post up again through
 * getAdapterPosition when tapped, so it follows the row after recycling. Delete, like, edit, link
 * and post-view taps cast the hosting fragment to CompanyFragment, so those taps need a
 * CompanyFragment host. Long descriptions are cut to four lines with a "...View More" marker by
 * makeTextViewResizable, which waits for layout before measuring.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.activity.FeedActivity;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.ct.linkcardapp.activity.PostViewActivity;
import com.ct.linkcardapp.fragment.CompanyFragment;
import com.ct.linkcardapp.widget.CommonMethod;
import com.ct.linkcardapp.widget.MySpannable;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class CompanyFeedAdapter extends RecyclerView.Adapter<CompanyFeedAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference as given. Positions in this list are the
     * adapter positions that every click handler indexes with.
     */
    List<FeedData> feedUtilList;
    Context context;
    /**
     * Compared with each post's user ID in onBindViewHolder to decide whether the option menu
     * shows. equals is called on this field, so it must be non-null.
     */
    String userId;
    /**
     * Request code for the PostViewActivity launch, so the fragment's onActivityResult can tell
     * which screen returned. The edit launch uses the literal 5 instead.
     */
    public final int RESULT_FEED_VIEW = 11;
    /**
     * Request code for every ProfileActivity launch, whether the tap was on the picture, name,
     * time or post image.
     */
    public final int RESULT_FRIEND_PROFILE_VIEW = 41;

    /**
     * Loaded once in the constructor and shared by all rows. It plays only when a like is set by
     * tapping the like count, not the like button.
     */
    Animation shakyAnimation;
    OnItemClickListener itemClickListener;
    Fragment fragment;
    boolean expandable;
    public CompanyFeedAdapter(List<FeedData> feedUtilList, Context context, String userId, Fragment fragment) {
        this.feedUtilList = feedUtilList;
        this.context = context;
        this.userId = userId;
        this.fragment = fragment;
        shakyAnimation = AnimationUtils.loadAnimation(context, R.anim.button_shake_animation);
    }

    @NonNull
    @Override
    public CompanyFeedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_feed_pager, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener oniClickListener) {
        itemClickListener = oniClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Because rows are recycled, a row whose post lacks a name, time, description, like count
        // or picture is cleared, so it does not keep whatever the previous post put there.
        final FeedData feedUtil = feedUtilList.get(position);
        // A null or empty picture URL falls back to the bundled avatar. With a URL, the avatar is
        // the placeholder until the download finishes.
        if (feedUtil.getProfilePic() != null && !feedUtil.getProfilePic().isEmpty()) {
            Picasso.with(context).load(feedUtil.getProfilePic()).placeholder(R.drawable.ic_avatar).into(holder.profilePic);
        } else {
            Picasso.with(context).load(R.drawable.ic_avatar).into(holder.profilePic);
        }
        if (feedUtil.getName() != null && !feedUtil.getName().isEmpty()) {
            holder.profileName.setText(feedUtil.getName());
        } else {
            holder.profileName.setText("");
        }
        if (feedUtil.getCreated() != null && !feedUtil.getCreated().isEmpty()) {
            // The raw created string is formatted by CommonMethod.getTime and not by
            // calculateFeedTime below.
            String timeString = CommonMethod.getTime(feedUtil.getCreated());
            if (timeString != null) {
                holder.feedTime.setText(timeString);
            }
        } else {
            holder.feedTime.setText("");
        }
        if (feedUtil.getDescription() != null && !feedUtil.getDescription().isEmpty()) {
            // The text has to be set before makeTextViewResizable is called, because that method
            // saves the current text as the tag and measures it after layout.
            holder.feedText.setText(feedUtil.getDescription());
            makeTextViewResizable(holder.feedText, 4, "...View More", true);
        } else {
            holder.feedText.setText("");
        }
        if (feedUtil.getLink() != null && !feedUtil.getLink().isEmpty()) {
            holder.feedLinks.setText(feedUtil.getLink());
            holder.feedLinks.setVisibility(View.VISIBLE);
        } else {
            holder.feedLinks.setVisibility(View.GONE);
        }
        // A value that already contains "Likes" is shown as is. Any other value gets the localized
        // label appended, so "12" becomes "12 " followed by the R.string.likes text.
        if (feedUtil.getLikeCount() != null && !feedUtil.getLikeCount().isEmpty()) {
            if (feedUtil.getLikeCount().contains("Likes")) {
                holder.feedLikes.setText(feedUtil.getLikeCount());
            } else {
                holder.feedLikes.setText(feedUtil.getLikeCount() + " " + context.getString(R.string.likes));
            }
        } else {
            holder.feedLikes.setText("");
        }
        // Any non-empty value other than "0" counts as liked. The tag records the same state
        // because the like handlers read the tag, not the drawable, to decide which way to toggle.
        if (feedUtil.getIsLiked() != null && !feedUtil.getIsLiked().isEmpty() && !feedUtil.getIsLiked().equals("0")) {
            holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
            holder.feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
        } else {
            holder.feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
            holder.feedLikeButton.setTag(R.drawable.ic_facebook_like);
        }
        if (feedUtil.getImageLink() != null && !feedUtil.getImageLink().isEmpty()) {
            Picasso.with(context).load(feedUtil.getImageLink()).placeholder(R.drawable.ic_avatar).into(holder.feedImage);
            // The image view may have been hidden by an earlier post bound to this recycled row,
            // so it is made visible again whenever there is an image link.
            if (holder.feedImage.getVisibility() == View.GONE) {
                holder.feedImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.feedImage.setVisibility(View.GONE);
        }

        // Only the signed-in user's own posts show the edit/delete menu button.
        if (userId.equals(feedUtil.getUserID())) {
            holder.optionMenu.setVisibility(View.VISIBLE);
        } else {
            holder.optionMenu.setVisibility(View.GONE);
        }

    }

    /**
     * Turns a "yyyy-MM-dd" date into an age label built from the largest non-zero unit of a Joda
     * Period between that date and now. Only the date part is read, so the post counts from
     * midnight local time. For example, a post 14 months old has years 1 and gives "1 Yr", and one
     * 2 days old gives "2 Days". An age of under a day gives "Today". Both the Android runtime
     * ParseException and the java.text one from SimpleDateFormat.parse give null.
     */
    public String calculateFeedTime(String givenDateString) {
        String timeIncoming = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(givenDateString);
            Date today = new Date();
            DateTime then = new DateTime(mDate);
            DateTime now = new DateTime(today);
            Period period = new Period(then, now);
            if (period.getYears() >= 1) {
                if (period.getYears() == 1) {
                    timeIncoming = period.getYears() + " Yr";
                } else {
                    timeIncoming = period.getYears() + " Yrs";
                }
            } else {
                if (period.getMonths() >= 1) {
                    if (period.getMonths() == 1) {
                        timeIncoming = period.getMonths() + " Month";
                    } else {
                        timeIncoming = period.getMonths() + " Months";
                    }
                } else {
                    if (period.getDays() >= 1) {
                        if (period.getDays() == 1) {
                            timeIncoming = period.getDays() + " Day";
                        } else {
                            timeIncoming = period.getDays() + " Days";
                        }
                    } else {
                        timeIncoming = "Today";
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            return null;
        }
        return timeIncoming;
    }


    @Override
    public int getItemCount() {
        // Row count follows the current size of the shared list, so the owner must notify the
        // adapter after adding or removing posts.
        return feedUtilList.size();
    }

    /**
     * Callback that receives the tapped view, its post and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, FeedData feed, int position);
    }

    /**
     * Holds one row's views. All listeners are attached here once when the row is created, and
     * bind only changes content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profilePic;
        TextView profileName, feedTime, feedText, feedLikes;
        TextView feedReadMore, feedLinks;
        ImageView feedImage, feedLikeButton;
        ImageButton optionMenu;
        View viewClick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profilePic = (CircleImageView) itemView.findViewById(R.id.profileImageView);
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is read at tap time through getAdapterPosition rather than captured
                    // at bind, so a recycled row always acts on the post it currently shows.
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    // The intent is started from the fragment, not the context, so the result
                    // comes back to the fragment's onActivityResult with
                    // RESULT_FRIEND_PROFILE_VIEW.
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", feed.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            profileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name opens the same profile screen as the picture, with the same
                    // extras.
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", feed.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            feedTime = (TextView) itemView.findViewById(R.id.feedTime);
            feedTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the time also opens the poster's profile.
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", feed.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            feedText = (TextView) itemView.findViewById(R.id.feedText);

            feedImage = (ImageView) itemView.findViewById(R.id.feedImage);
            feedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the post image opens the poster's profile, not a full-size image.
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
                    intent.putExtra("profile_view", "yes");
                    intent.putExtra("Friend_Id", feed.getUserID());
                    fragment.startActivityForResult(intent, RESULT_FRIEND_PROFILE_VIEW);
                }
            });
            viewClick = itemView.findViewById(R.id.viewClick);
            // Opens the same grid_menu popup as the option menu button, with the same delete and
            // edit handling.
            viewClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.grid_menu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.gridMenuDelete:
                                    // Deleting needs confirmation. The position is read when
                                    // Delete is pressed and handed to CompanyFragment.deleteFeed,
                                    // which does the removal.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                                    builder.setMessage("Are you sure you want to delete it?");
                                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((CompanyFragment) fragment).deleteFeed(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    break;
                                case R.id.gridMenuEdit:
                                    // The post and its position are sent to FeedActivity for
                                    // editing. The position travels as a String, so the receiver
                                    // has to parse it back, and request code 5 identifies the edit
                                    // result.
                                    FeedData feed = feedUtilList.get(getAdapterPosition());
                                    Intent intent = new Intent(context, FeedActivity.class);
                                    intent.putExtra("feedData", feed);
                                    intent.putExtra("position", String.valueOf(getAdapterPosition()));
                                    ((CompanyFragment) fragment).startActivityForResult(intent, 5);
                                    break;
                            }
                            // False is returned for every item, so the menu click is never
                            // reported as consumed.
                            return false;
                        }
                    });
                }
            });
            feedLikes = (TextView) itemView.findViewById(R.id.likesCount);
            // Tapping the like count toggles the like the same way as the button, but also plays
            // the shake animation when liking.
            feedLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData feedUtil = feedUtilList.get(getAdapterPosition());
                    // feedLikeButton is assigned further down in this constructor. This is safe
                    // because the listener reads the field only when tapped. The int cast works
                    // because the tag is always an Integer drawable ID: it is set at construction
                    // and again at every bind.
                    if ((int) feedLikeButton.getTag() == R.drawable.ic_facebook_like) {
                        feedLikeButton.startAnimation(shakyAnimation);
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((CompanyFragment) fragment).updateFlag(feedUtil.getFeedID(), "1", getAdapterPosition());
                    } else {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((CompanyFragment) fragment).updateFlag(feedUtil.getFeedID(), "0", getAdapterPosition());
                    }
                }
            });
            feedLinks = (TextView) itemView.findViewById(R.id.feedLink);
            feedLinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedData feedUtil = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (!feedUtil.getLink().startsWith("http://") && !feedUtil.getLink().startsWith("https://"))
                        intent.setData(Uri.parse("http://" + feedUtil.getLink()));
                    else
                        intent.setData(Uri.parse(feedUtil.getLink()));
                    ((CompanyFragment) fragment).startActivity(intent);
                }
            });
            feedLikeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            // Default tag so the like handlers' int cast has a value even before the first bind.
            feedLikeButton.setTag(R.drawable.ic_facebook_like);
            feedReadMore = (TextView) itemView.findViewById(R.id.readMore);
            // Tapping the description opens PostViewActivity with the whole post, using request
            // code RESULT_FEED_VIEW.
            feedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
                    intent.putExtra("FEED_VIEW", feed);
                    ((CompanyFragment) fragment).startActivityForResult(intent, RESULT_FEED_VIEW);

                }
            });
            // The readMore view opens the same post view as tapping the description.
            feedReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedData feed = feedUtilList.get(getAdapterPosition());
                    Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
                    intent.putExtra("FEED_VIEW", feed);
                    ((CompanyFragment) fragment).startActivityForResult(intent, RESULT_FEED_VIEW);
                }
            });
            optionMenu = (ImageButton) itemView.findViewById(R.id.feedOptionMenu);
            // Visible only on the user's own posts (see onBindViewHolder). Delete and edit work
            // the same as in the viewClick menu.
            optionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.grid_menu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.gridMenuDelete:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                                    builder.setMessage("Are you sure you want to delete it?");
                                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((CompanyFragment) fragment).deleteFeed(getAdapterPosition());
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    break;
                                case R.id.gridMenuEdit:
                                    FeedData feed = feedUtilList.get(getAdapterPosition());
                                    Intent intent = new Intent(context, FeedActivity.class);
                                    intent.putExtra("feedData", feed);
                                    intent.putExtra("position", String.valueOf(getAdapterPosition()));
                                    ((CompanyFragment) fragment).startActivityForResult(intent, 5);
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
            // Toggles the like without animation, sending "1" or "0" to the fragment exactly as
            // the like-count handler does.
            feedLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedData feedUtil = feedUtilList.get(getAdapterPosition());
                    if ((int) feedLikeButton.getTag() == R.drawable.ic_facebook_like) {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like_filled));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like_filled);
                        ((CompanyFragment) fragment).updateFlag(feedUtil.getFeedID(), "1", getAdapterPosition());
                    } else {
                        feedLikeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_facebook_like));
                        feedLikeButton.setTag(R.drawable.ic_facebook_like);
                        ((CompanyFragment) fragment).updateFlag(feedUtil.getFeedID(), "0", getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Passes the view's tag as the post, so any view wired to this must carry a FeedData tag.
         * When no listener has been set, nothing happens.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, (FeedData) v.getTag(), getAdapterPosition());
            }
        }
    }


    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // Keep the full text so the clickable span can restore it later.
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
                    // The cut point moves back by the marker's length minus one, so the visible
                    // text plus " " plus the marker fits in roughly the original line space. A
                    // line shorter than the marker keeps no text before it.
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The cut text is parsed with Html.fromHtml before the span is added, so any
                    // markup characters in the description are read as HTML.
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                            viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // getLineEnd needs the layout, which exists only after the view has been
                    // measured. That is why this runs inside the layout callback.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                            viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Makes the first occurrence of the marker clickable and returns the spanned text. If the
     * marker is not found, the text comes back without a span.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    // When viewMore is false, a click restores the full text saved in the tag and
                    // shortens it again to three lines with the marker.
                    if (!viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, 3, "...View More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }

        return ssb;

    }

}
