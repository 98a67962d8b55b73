/*
 * Shows a single card as a one-row vertical list; the card comes from the launching intent's
 * "CARD_VIEW" extra, and the list stays empty when there are no extras or that extra is null.
 */
package com.ct.linkcardapp.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.adapter.CardViewAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;

import java.util.ArrayList;

public class CardView extends BaseActivity {

    CardData userDetails;
    ArrayList<CardData> cardArrayList = new ArrayList<>();

    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view);

        if(getIntent().getExtras() != null){
            userDetails = getIntent().getExtras().getParcelable("CARD_VIEW");

         if(userDetails != null) {
             cardArrayList.add(userDetails);
         }
        }
        recyclerView = (RecyclerView) findViewById(R.id.showCardRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // The adapter is given cardArrayList itself, which at this point holds at most the one
        // card read from the intent.
        CardViewAdapter ca = new CardViewAdapter(this.cardArrayList,getApplicationContext());
        recyclerView.setAdapter(ca);

    }

}
