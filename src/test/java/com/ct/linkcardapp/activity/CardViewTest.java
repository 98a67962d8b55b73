/*
 * Shows server card 201 in CardView and checks that the first row of its list gives the card's
 * name, company and email. A Gson round trip turns the server's field map into the CardData that
 * CardView receives under "CARD_VIEW".
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CardViewTest extends AppTestBase {

    @Test
    public void showsTheCard() {
        CardData card = new Gson().fromJson(new Gson().toJson(server.state().card("201")), CardData.class);
        CardView view = Robolectric.buildActivity(CardView.class, new Intent().putExtra("CARD_VIEW", card)).setup().get();
        RecyclerView list = view.findViewById(R.id.showCardRecyclerView);
        // There is no window, so the list is measured and laid out by hand. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ben Carter", ((TextView) row.findViewById(R.id.cardViewPersonName)).getText().toString());
        assertEquals("Globex", ((TextView) row.findViewById(R.id.cardViewCompanyName)).getText().toString());
        assertEquals("ben@globex.example", ((TextView) row.findViewById(R.id.cardViewEmailID)).getText().toString());
    }
}
