/*
 * Binds a list of CardData to RecyclerView rows inflated from card_view_adapter, one card per
 * position, and loads each logo with Picasso from the card's logo string. The adapter reads the
 * list it was given directly, so the caller's later changes to that list show up once the adapter
 * is notified. Each row's views are looked up once, in the holder, and rebinding only sets text
 * and the image.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows cards one per row: logo, name, designation, company, mobile number, email and website.
 */
public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardViewHolder> {

    /**
     * Kept as given, not copied; getItemCount and onBindViewHolder both read from it by position.
     */
    private ArrayList<CardData> cardList;
    /**
     * Used only for Picasso.with when a card has a logo.
     */
    private Context context;

    public CardViewAdapter(ArrayList<CardData> cardList, Context context) {
        this.cardList = cardList;
        this.context = context;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_adapter, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardData cardData = cardList.get(position);
        // A null or empty logo skips the load and leaves the ImageView as it is.
        if (cardData.getLogo() != null && !cardData.getLogo().isEmpty())
            Picasso.with(context).load(cardData.getLogo()).into(holder.cardLogo);
        holder.personName.setText(cardData.getPersonName());
        holder.designation.setText(cardData.getDesignation());
        holder.companyName.setText(cardData.getCompanyName());
        holder.mobNo.setText(cardData.getMobNo());
        holder.emailID.setText(cardData.getEmailID());
        holder.website.setText(cardData.getWebsite());
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * Finds the row's seven views once, when the row is created, so that binding only sets their
     * content.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardLogo;
        TextView personName, designation, companyName, mobNo, emailID, website;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLogo = itemView.findViewById(R.id.cardViewLogo);
            personName = itemView.findViewById(R.id.cardViewPersonName);
            designation = itemView.findViewById(R.id.cardViewDesignation);
            companyName = itemView.findViewById(R.id.cardViewCompanyName);
            mobNo = itemView.findViewById(R.id.cardViewMobNo);
            emailID = itemView.findViewById(R.id.cardViewEmailID);
            website = itemView.findViewById(R.id.cardViewWebsite);
        }
    }
}
