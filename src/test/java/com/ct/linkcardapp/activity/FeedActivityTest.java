package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FeedActivityTest extends AppTestBase {

    /**
     * A new post of a subscribed user (the stand-in answers unpaid unless a test says otherwise), as
     * a fresh process starts it: no audience picked yet (FeedActivity keeps it in a static).
     */
    private FeedActivity newPost() {
        server.state().user("anna@acme.example").isSubscribed = "1";
        submitLogin("anna@acme.example", "anna123");
        FeedActivity.feedType = "";
        return Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();
    }

    private static void post(FeedActivity feed) {
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        waitFor(feed::isFinishing);
    }

    private State.Feed newest() {
        List<State.Feed> feeds = server.state().feeds;
        return feeds.get(feeds.size() - 1);
    }

    @Test
    public void postsATextPostForTheDefaultAudience() {
        FeedActivity feed = newPost();
        ((EditText) feed.findViewById(R.id.feedText)).setText("Hello team");
        post(feed);
        assertEquals(1, shadowOf(feed).getResultCode());
        assertEquals("Hello team", newest().description);
        assertEquals("1", newest().type);
        assertEquals("1", newest().userID);
    }

    @Test
    public void postsAnImageThatTheServerServesBack() throws Exception {
        FeedActivity feed = newPost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(feed.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feed.findViewById(R.id.uploadPhoto).performClick();
        choosePopupItem(R.id.gridSelectPhoto);
        Intent pick = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        post(feed);
        try (InputStream in = new URL(newest().imageLink).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void editsAPost() throws Exception {
        submitLogin("anna@acme.example", "anna123");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra("feedData", ApiClientMain.getApiClient().getFeedByID(prefs().getPreferenceValues("accesstoken"), "1", "701")
                        .execute().body().getData())
                .putExtra("position", "0");
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, edit).setup().get();
        EditText text = feed.findViewById(R.id.feedText);
        assertEquals("Our new product line launches today!", text.getText().toString());
        text.setText("Launch moved to Monday");
        post(feed);
        assertEquals(5, shadowOf(feed).getResultCode());
        assertEquals("Launch moved to Monday", server.state().feed("701").description);
    }

    @Test
    public void anEmptyPostIsRefusedAndBackCloses() {
        FeedActivity feed = newPost();
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        assertEquals("Post Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        feed.onBackPressed();
        assertEquals(1, shadowOf(feed).getResultCode());
        assertEquals(2, server.state().feeds.size());
    }
}
