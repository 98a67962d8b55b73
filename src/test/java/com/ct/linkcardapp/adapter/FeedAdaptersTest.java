/*
 * Robolectric tests of the post rows of three feed adapters. Each test runs the same checks
 * against all three, built over the same post list. Posts are parsed from JSON, so any field left
 * out of the JSON is absent. The tests check several things: rebinding a row to an empty post
 * clears every text field, and a post of many short lines is cut with a "...View More" link.
 * Expanding that link on the own feed restores the whole text. In the company feed, read more
 * opens the post and tapping the like count records a like on the server.
 */
package com.ct.linkcardapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.fragment.CompanyFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The post rows of the public (FeedAdapter), company (CompanyFeedAdapter) and own (ProfileFeedAdapter) feeds. */
public class FeedAdaptersTest extends AppTestBase {

    /**
     * A new host activity is made before each test, so no list or content view carries over.
     */
    AppCompatActivity host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static List<FeedData> posts(String... json) {
        List<FeedData> posts = new ArrayList<>();
        // Each post is a new Gson parse; fields missing from the JSON are left unset in FeedData.
        for (String post : json) posts.add(new Gson().fromJson(post, FeedData.class));
        return posts;
    }

    /**
     * All three adapters share the same posts and the same "1" and null arguments; only
     * ProfileFeedAdapter also takes the preferences.
     */
    private List<RecyclerView.Adapter> adapters(List<FeedData> posts) {
        return Arrays.asList(new FeedAdapter(posts, host, "1", null), new CompanyFeedAdapter(posts, host, "1", null),
                new ProfileFeedAdapter(posts, host, "1", null, prefs()));
    }

    /** The adapter's list on the screen, laid out; returns the first row's post text. */
    private TextView shown(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Attaching the list and idling the main looper runs the layout passes, after which child
        // 0 is the first row.
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0).findViewById(R.id.feedText);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecycledRowKeepsNothingOfThePreviousPost() {
        // The second post is "{}", so every field is absent; binding it onto the row that showed
        // the first post must blank each field.
        List<FeedData> posts = posts("{\"userID\":\"2\",\"name\":\"Ben Carter\",\"created\":\"2024-03-05 08:00:00\",\"description\":\"Hiring\",\"likeCount\":\"3\"}", "{}");
        for (RecyclerView.Adapter adapter : adapters(posts)) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            for (int id : new int[]{R.id.profileName, R.id.feedTime, R.id.feedText, R.id.likesCount}) {
                // The adapter's class name is the failure message, so a failure names which
                // adapter kept old text.
                assertEquals(adapter.getClass().getSimpleName(), "", text(row, id));
            }
        }
    }

    @Test
    public void aPostOfVeryShortLinesIsShortened() {
        // Five one-letter lines, nine characters in all, are still shortened, so the cut depends
        // on the number of lines rather than on length.
        for (RecyclerView.Adapter adapter : adapters(posts("{\"description\":\"a\\nb\\nc\\nd\\ne\"}"))) {
            assertTrue(shown(adapter).getText().toString().endsWith("...View More"));
        }
    }

    @Test
    public void viewMoreShowsTheWholeOwnPost() {
        TextView text = shown(new ProfileFeedAdapter(posts("{\"description\":\"one\\ntwo\\nthree\\nfour\\nfive\\nsix\"}"), host, "1", null, prefs()));
        Spanned shortened = (Spanned) text.getText();
        // The first clickable span in the shortened text is the view-more link; its onClick is
        // called directly with the TextView.
        shortened.getSpans(0, shortened.length(), ClickableSpan.class)[0].onClick(text);
        // After expanding, the full text with all its line breaks is shown.
        assertEquals("one\ntwo\nthree\nfour\nfive\nsix", text.getText().toString());
    }

    @Test
    public void aCompanyPostIsLikedByItsCountAndOpenedByReadMore() {
        submitLogin("anna@acme.example", "anna123");
        // commitNow adds the fragment synchronously, so its list can be looked up straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CompanyFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.publicFeedRecyclerView);
        // Rows appear only once the company feed has come back from the server.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.readMore).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // Read more passes the post as the FEED_VIEW parcelable; the first row is post 702.
        assertEquals("702", ((FeedData) open.getParcelableExtra("FEED_VIEW")).getFeedID());
        list.getChildAt(0).findViewById(R.id.likesCount).performClick();
        // The like is sent asynchronously; the server's like list for post 702 should come to hold
        // "1".
        waitFor(() -> server.state().feed("702").likes.contains("1"));
    }
}
