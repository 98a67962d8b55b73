package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaActivityTest extends AppTestBase {

    @Test
    public void listsTheCardsMediaAndOpensOne() {
        submitLogin("ben@globex.example", "ben123");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("Card_Id", "101")).setup().get();
        RecyclerView list = media.findViewById(R.id.recyclerID);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mediaTextview);
        assertEquals("brochure.pdf", name.getText().toString());
        name.performClick();
        Intent open = shadowOf(media).getNextStartedActivityForResult().intent;
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        assertEquals("https://docs.google.com/viewer?url=" + server.baseUrl() + "www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/brochure.pdf",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
