/*
 * Robolectric tests of the single post screen. The screen is reached either from a row of the
 * notification list, through NotificationActivityTest's helpers, or from a push intent built by
 * NotificationMessageTest. ownPost opens the user's own post, and like taps the like button until
 * the count label reaches the given text. The tests cover liking, the result handed back on back
 * and on delete, the author and link taps, taps made before a pushed post has loaded, and back
 * from another user's pushed post.
 */
package com.ct.linkcardapp.activity;

import static com.ct.linkcardapp.activity.NotificationActivityTest.open;
import static com.ct.linkcardapp.activity.NotificationActivityTest.openList;
import static com.ct.linkcardapp.activity.NotificationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.fcm.NotificationMessageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class PostViewActivityTest extends AppTestBase {

    /** Anna's post 701 (liked by Ben), opened from her notification list. */
    private static PostViewActivity ownPost() {
        submitLogin("anna@acme.example", "anna123");
        // Row 2 of the notification list is the like on this post, so the intent it starts opens
        // the post.
        return Robolectric.buildActivity(PostViewActivity.class, open(openList(), 2)).setup().get();
    }

    private static void like(PostViewActivity post, String count) {
        // Each tap toggles the like; the wait ends when the count label shows the expected text.
        post.findViewById(R.id.rlLikeButton).performClick();
        waitFor(() -> count.equals(text(post, R.id.likesCount)));
    }

    @Test
    @Config(shadows = CardEmailScanTest.ResultAtFirstFinish.class)
    public void likesAndUnlikesAndBackReturnsThePost() {
        PostViewActivity post = ownPost();
        assertEquals("1 Like", text(post, R.id.likesCount));
        // Starting at "1 Like", three taps go to 2, then 1, then 2, so the post ends liked by the
        // user.
        like(post, "2 Likes");
        like(post, "1 Like");
        like(post, "2 Likes");
        assertTrue(server.state().feed("701").likes.contains("1"));
        post.onBackPressed();
        assertTrue(post.isFinishing());
        // Back hands result code 11 with the post in VIEW_FEED_DATA, whose isLiked and likeCount
        // match the last tap.
        assertEquals(11, CardEmailScanTest.ResultAtFirstFinish.code);
        FeedData back = CardEmailScanTest.ResultAtFirstFinish.data.getParcelableExtra("VIEW_FEED_DATA");
        assertEquals("1", back.getIsLiked());
        assertEquals("2", back.getLikeCount());
    }

    @Test
    public void deletingOwnPostClosesIt() {
        PostViewActivity post = ownPost();
        post.findViewById(R.id.feedOptionMenu).performClick();
        // Delete is picked from the popup that the options button opens; the post then finishes
        // with code 11 and is gone from the server.
        choosePopupItem(R.id.gridMenuDelete);
        waitFor(post::isFinishing);
        assertEquals(11, shadowOf(post).getResultCode());
        assertNull(server.state().feed("701"));
    }

    @Test
    public void opensTheAuthorsProfileAndTheLink() {
        PostViewActivity post = ownPost();
        post.findViewById(R.id.profileName).performClick();
        Intent profile = shadowOf(post).getNextStartedActivity();
        // Tapping the author name starts ProfileActivity, which shows the author's name once its
        // fetch ends.
        ProfileActivity author = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        waitFor(() -> "Anna Berg".equals(text(author, R.id.profileUserName)));
        post.findViewById(R.id.feedLink).performClick();
        Intent link = shadowOf(post).getNextStartedActivity();
        // The link opens through ACTION_VIEW with the post's link as the intent data.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://acme.example/launch", link.getDataString());
    }

    @Test
    public void tapsBeforeAPushedPostHasArrivedDoNothing() {
        submitLogin("anna@acme.example", "anna123");
        Intent push = NotificationMessageTest.push("1", "702");
        // The server is stopped before the screen starts, so the pushed post 702 is never fetched
        // and the screen has no post.
        server.stop();
        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, push).setup().get();
        // Clears what setup started, so the null check below looks only at the two taps.
        shadowOf(post).clearNextStartedActivities();
        post.findViewById(R.id.rlLikeButton).performClick();
        post.findViewById(R.id.profileImageView).performClick();
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void anothersPostFromAPushHasNoDeleteAndBackGoesHome() {
        submitLogin("anna@acme.example", "anna123");
        PostViewActivity post = Robolectric.buildActivity(PostViewActivity.class, NotificationMessageTest.push("1", "702")).setup().get();
        waitFor(() -> "Globex is hiring Android developers.".equals(text(post, R.id.feedText)));
        // Post 702 belongs to another user, so the options menu that holds delete is hidden.
        assertEquals(View.GONE, post.findViewById(R.id.feedOptionMenu).getVisibility());
        shadowOf(post).clearNextStartedActivities();
        post.onBackPressed();
        // Opened from a push, back starts Home as well as finishing.
        assertEquals(Home.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertTrue(post.isFinishing());
    }
}
