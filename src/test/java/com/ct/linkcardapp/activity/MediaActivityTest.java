/*
 * Robolectric tests of the media screen for one card, opened after a login through the Card_Id
 * extra. One test lays the list out, taps the first file, and follows the started intent into
 * WebviewActivity to check the URL it loads. The other binds one view holder to two rows in turn,
 * to check that a recycled row does not keep the previous row's picture.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.MediaData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaActivityTest extends AppTestBase {

    /** Logs Ben in and opens the media of card 101 once its list has come. */
    private MediaActivity openMediaOfBensCard() {
        submitLogin("ben@globex.example", "ben123");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("Card_Id", "101")).setup().get();
        // The waitFor condition takes a set adapter as the sign that the card's media list has
        // come.
        waitFor(() -> ((RecyclerView) media.findViewById(R.id.recyclerID)).getAdapter() != null);
        return media;
    }

    @Test
    public void listsTheCardsMediaAndOpensOne() {
        MediaActivity media = openMediaOfBensCard();
        RecyclerView list = media.findViewById(R.id.recyclerID);
        // The list is laid out by hand so the first row has a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mediaTextview);
        assertEquals("brochure.pdf", name.getText().toString());
        name.performClick();
        // The file opens through startActivityForResult, so its intent is read with
        // getNextStartedActivityForResult.
        Intent open = shadowOf(media).getNextStartedActivityForResult().intent;
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        // The expected URL wraps the file's address, which is the server's base URL followed by
        // the file path, in the document viewer URL.
        assertEquals("https://docs.google.com/viewer?url=" + server.baseUrl() + "www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/brochure.pdf",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aVideoWithoutAThumbnailShowsNoPictureOfTheRowBefore() {
        MediaActivity media = openMediaOfBensCard();
        RecyclerView list = media.findViewById(R.id.recyclerID);
        // Appends an entry with fileType "3" and no thumbnail field to the activity's list, which
        // the adapter binds at position 1 below.
        media.mediaDataList.add(new Gson().fromJson("{\"fileName\":\"clip.mp4\",\"fileType\":\"3\"}", MediaData.class));
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to row 0 and then to row 1, as a scrolled list recycles it, so any
        // picture row 0 set stays unless row 1 replaces it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Separate getDrawable calls give separate objects, so the check compares their shared
        // constant state with the placeholder's.
        assertEquals(media.getDrawable(R.drawable.placeholder_image).getConstantState(),
                ((ImageView) row.itemView.findViewById(R.id.mediaImageview)).getDrawable().getConstantState());
    }
}
