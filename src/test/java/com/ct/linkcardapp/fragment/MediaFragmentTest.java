/*
 * Tests the media list of the card-edit screen: listing, uploading a document, an image and a
 * video, refusing an oversized document, and deleting. Each test opens EditProfile through edit()
 * with a card id from the stub server. edit() also registers Picker under the authorities "media"
 * and "docs", so content Uris resolve to files the test wrote into the app's files directory.
 * pick() answers the chooser the button started and returns the dialog that follows. upload()
 * fills in and confirms that dialog, then waits for the list to grow. Assertions read both the
 * RecyclerView and the server's stored media.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.activity.EditProfile;
import com.ct.linkcardapp.stub.State.Media;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class MediaFragmentTest extends AppTestBase {

    /**
     * Where picked files come from: the gallery (authority "media", whose rows give the file's path)
     * and a documents app (authority "docs", whose rows give none), each naming one of the app's files.
     */
    public static class Picker extends ContentProvider {
        private File file(Uri uri) {
            return new File(getContext().getFilesDir(), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only "media" rows put the path under "_data"; "docs" rows carry it under "path", so
            // a reader asking for "_data" finds a path only in gallery rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size", uri.getAuthority().equals("media") ? "_data" : "path"});
            // One row per query, with the file's real length as "_size", so the length set in
            // file() is what a size check sees.
            cursor.addRow(new Object[]{file(uri).getName(), file(uri).length(), file(uri).getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Anna, logged in, edits her card (the card-details screen keeps its id as "cardID"). */
    private EditProfile edit(String cardID) {
        // Before the activity starts, the login and the stored card id are in place.
        submitLogin("anna@acme.example", "anna123");
        prefs().putPreferenceValues("cardID", cardID);
        // A JSON round trip turns the stub's card object into the app's CardData by matching field
        // names.
        CardData card = new Gson().fromJson(new Gson().toJson(server.state().card(cardID)), CardData.class);
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, new Intent().putExtra("EDIT_PROFILE", card)).setup().get();
        // Both providers are created after the activity, before any pick resolves a Uri.
        Robolectric.buildContentProvider(Picker.class).create("media");
        Robolectric.buildContentProvider(Picker.class).create("docs");
        // Granting these permissions lets the camera and storage permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return edit;
    }

    private static RecyclerView list(Activity edit) {
        RecyclerView list = edit.findViewById(R.id.recyclerID);
        // A RecyclerView creates its item views only when laid out, so without measure and layout
        // findViewHolderForAdapterPosition would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Writes a short header, then setLength pads with zero bytes to exactly size, so file(edit,
     * "report.pdf", 2000) is 2000 bytes long.
     */
    private static File file(Activity activity, String name, long size) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(("%PDF " + name).getBytes());
            out.setLength(size);
        }
        return file;
    }

    /** Clicks the button, picks the Uri in the activity it starts; returns the dialog that follows. */
    private static AlertDialog pick(Activity edit, int button, Uri uri) {
        // After a reset, getLatestDialog returns null unless this pick shows a dialog, which the
        // oversized-document test relies on.
        ShadowDialog.reset();
        edit.findViewById(button).performClick();
        // Answers the activity the click started with RESULT_OK and the Uri as data.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void upload(Activity edit, int button, Uri uri, String name, int count) {
        AlertDialog dialog = pick(edit, button, uri);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the list holds count items, so each upload must add exactly one row.
        waitFor(() -> list(edit).getAdapter() != null && list(edit).getAdapter().getItemCount() == count);
    }

    @Test
    public void listsTheCardsMedia() {
        EditProfile edit = edit("101");
        // Card 101 starts with a single media item.
        waitFor(() -> list(edit).getAdapter() != null && list(edit).getAdapter().getItemCount() == 1);
        assertEquals("brochure.pdf", ((TextView) list(edit).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.mediaTextview)).getText().toString());
    }

    @Test
    public void uploadsADocumentAnImageAndAVideoToACardWithoutMedia() throws IOException {
        EditProfile edit = edit("102");
        waitFor(() -> true);
        File doc = file(edit, "report.pdf", 2000);
        Uri docUri = Uri.parse("content://docs/document/report.pdf");
        // A "docs" row gives no path, so the document's bytes are served through this stream
        // registered on the resolver.
        shadowOf(edit.getContentResolver()).registerInputStream(docUri, new FileInputStream(doc));
        upload(edit, R.id.fab1, docUri, "Report", 1);
        File photo = new File(edit.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 400 by 300 PNG, so the image can be decoded.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, not a content Uri, so no provider row takes part.
        upload(edit, R.id.fab2, Uri.fromFile(photo), "Photo", 2);
        file(edit, "clip.mp4", 3000);
        // A content Uri with the "media" authority, whose row gives the file's path under "_data".
        upload(edit, R.id.fab3, Uri.parse("content://media/external/video/media/clip.mp4"), "Clip", 3);
        List<Media> media = server.state().mediaOf("102");
        // Typed "Report" is stored as "Report.pdf", so the file's extension is appended to the
        // name.
        assertEquals("Report.pdf", media.get(0).fileName);
        // The stored bytes are keyed by the last segment of fileLink and must match the 2000 bytes
        // written.
        assertEquals(2000, server.state().files.get(media.get(0).fileLink.replaceFirst(".*/", "")).length);
        // Expects fileType 2 for the image, and 3 for the video below.
        assertEquals("Photo.png 2", media.get(1).fileName + " " + media.get(1).fileType);
        assertTrue(media.get(1).thumbnail.endsWith(".png"));
        assertEquals("Clip.mp4 3", media.get(2).fileName + " " + media.get(2).fileType);
    }

    @Test
    public void aDocumentOver20MbIsRefused() throws IOException {
        EditProfile edit = edit("102");
        waitFor(() -> true);
        // 21L << 20 is 22,020,096 bytes.
        File big = file(edit, "big.pdf", 21L << 20);
        // A refused pick shows no dialog, so getLatestDialog stays null after the reset in pick().
        assertNull(pick(edit, R.id.fab1, Uri.parse("content://docs/document/big.pdf")));
        assertEquals("File Size Should Be Less Than 25MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesAMedia() {
        EditProfile edit = edit("101");
        waitFor(() -> list(edit).getAdapter() != null && list(edit).getAdapter().getItemCount() == 1);
        // Tapping delete opens a confirm dialog, and only its positive button removes the item.
        list(edit).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(edit).getAdapter().getItemCount() == 0);
        // The server's store must be empty too, not just the list.
        assertTrue(server.state().mediaOf("101").isEmpty());
    }
}
