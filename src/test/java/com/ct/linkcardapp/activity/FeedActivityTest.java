/*
 * Tests FeedActivity posting and editing against the server's feed list, which starts with two
 * posts, including Anna's post 701. newPost marks Anna as subscribed before logging her in.
 * edit701 loads post 701 through the app's API client and opens it as "feedData" with position
 * "0", which puts the activity into edit mode. post() waits until the activity finishes, whereas
 * send() does not, for cases where it stays open. The tests cover the default audience, gallery
 * and camera images, refused and unreachable requests, and an empty post.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class FeedActivityTest extends AppTestBase {

    /**
     * A new post of a subscribed user (the stand-in answers unpaid unless a test says otherwise): no
     * audience picked yet.
     */
    private FeedActivity newPost() {
        server.state().user("anna@acme.example").isSubscribed = "1";
        submitLogin("anna@acme.example", "anna123");
        return open();
    }

    private static FeedActivity open() {
        return Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();
    }

    /** Anna's post 701 opened for editing (she is logged in). */
    private static FeedActivity edit701() throws Exception {
        // The stored access token and user "1" are needed to fetch the post that the edit screen
        // starts from.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra("feedData", ApiClientMain.getApiClient().getFeedByID(prefs().getPreferenceValues("accesstoken"), "1", "701")
                        .execute().body().getData())
                .putExtra("position", "0");
        return Robolectric.buildActivity(FeedActivity.class, edit).setup().get();
    }

    private static void send(FeedActivity feed, String text) {
        ((EditText) feed.findViewById(R.id.feedText)).setText(text);
        // The action bar item is the post button. send does not wait, because a refused post
        // leaves the activity open.
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
    }

    private static void post(FeedActivity feed) {
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        waitFor(feed::isFinishing);
    }

    private State.Feed newest() {
        List<State.Feed> feeds = server.state().feeds;
        // The server adds new posts at the end, so the last one is the post just created.
        return feeds.get(feeds.size() - 1);
    }

    @Test
    public void postsATextPostForTheDefaultAudience() {
        FeedActivity feed = newPost();
        ((EditText) feed.findViewById(R.id.feedText)).setText("Hello team");
        post(feed);
        assertEquals(1, shadowOf(feed).getResultCode());
        assertEquals("Hello team", newest().description);
        // A new post gets type "1" for its audience and userID "1" for Anna.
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
        // choosePopupItem picks the gallery entry in the upload popup, which starts ACTION_PICK.
        choosePopupItem(R.id.gridSelectPhoto);
        Intent pick = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        post(feed);
        // Reading imageLink from the server and decoding it shows that the image bytes were
        // uploaded, not just a path.
        try (InputStream in = new URL(newest().imageLink).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void editsAPost() throws Exception {
        submitLogin("anna@acme.example", "anna123");
        FeedActivity feed = edit701();
        EditText text = feed.findViewById(R.id.feedText);
        assertEquals("Our new product line launches today!", text.getText().toString());
        // The en dash and "é" check that non-ASCII text survives the round trip.
        text.setText("Launch moved to Monday – café at 10");
        post(feed);
        // An edit finishes with result code 5, and a new post with 1.
        assertEquals(5, shadowOf(feed).getResultCode());
        assertEquals("Launch moved to Monday – café at 10", server.state().feed("701").description);
    }

    @Test
    public void aNewPostStartsWithThePublicAudience() {
        FeedActivity first = newPost();
        // The audience picked in this first activity is not carried over: the new FeedActivity
        // below still posts with type "1".
        first.findViewById(R.id.feedSpinner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCompany).performClick();
        FeedActivity feed = open();
        ((EditText) feed.findViewById(R.id.feedText)).setText("Hello all");
        post(feed);
        assertEquals("1", newest().type);
    }

    @Test
    public void postsAndEditsTheServerRefusesStayOpenAndSayWhy() throws Exception {
        FeedActivity feed = newPost();
        // The text is only spaces; the server refuses it with "Please write something", unlike the
        // empty-post check below.
        send(feed, "   ");
        waitFor(() -> "Please write something".equals(ShadowToast.getTextOfLatestToast()));
        FeedActivity edit = edit701();
        // Post 701 is removed after the edit screen opened, so its update refers to a post the
        // server no longer has.
        server.state().feeds.remove(server.state().feed("701"));
        send(edit, "Launch moved to Monday");
        waitFor(() -> "Post not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feed.isFinishing() || edit.isFinishing());
    }

    @Test
    public void postsAndEditsThatCannotReachTheServerSaySo() throws Exception {
        FeedActivity feed = newPost();
        FeedActivity edit = edit701();
        // With the server stopped, both requests fail to connect. The toast reset makes
        // shownToastCount count only their two toasts.
        server.stop();
        ShadowToast.reset();
        send(feed, "Hello team");
        send(edit, "Launch moved to Monday");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(feed.isFinishing() || edit.isFinishing());
    }

    @Test
    public void takesAPhotoThroughAContentUri() throws Exception {
        FeedActivity feed = newPost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that handles ACTION_IMAGE_CAPTURE with the default category, so
        // the capture Intent resolves and is wrapped in a chooser.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        shadowOf(feed.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(feed.getPackageManager()).addIntentFilterForActivity(camera, capture);
        feed.findViewById(R.id.uploadPhoto).performClick();
        choosePopupItem(R.id.gridClickPhoto);
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        // The chooser holds the capture Intent in EXTRA_INTENT. Its EXTRA_OUTPUT is where the
        // photo must be written, and it has to be a content URI.
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The test writes the image into that URI, as a camera app would, and returns OK with no
        // data. The activity then shows the image from the output URI.
        try (OutputStream out = feed.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feed).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) feed.findViewById(R.id.feedImage)).getDrawable());
    }

    @Test
    public void anEmptyPostIsRefusedAndBackCloses() {
        FeedActivity feed = newPost();
        // An empty text is refused before any request is sent.
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.actionBarMenu));
        assertEquals("Post Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        feed.onBackPressed();
        assertEquals(1, shadowOf(feed).getResultCode());
        // Back closes with result code 1, and the server still has only its two starting posts.
        assertEquals(2, server.state().feeds.size());
    }
}
