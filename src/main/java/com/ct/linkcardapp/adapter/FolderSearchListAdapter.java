/*
 * A BaseAdapter over a list of CardData for a list widget. Each row is inflated from
 * folder_search_list_adapter, or reused, and shows the card's person name and company name. Item
 * ids are just the positions, so an id changes when the list changes.
 */
package com.ct.linkcardapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;

import java.util.List;

/**
 * Lists the cards of a folder for the search list, one row per card with the person's name and
 * company.
 */
public class FolderSearchListAdapter extends BaseAdapter {

    private Activity activity;
    private List<CardData> cardDataList;

    public FolderSearchListAdapter(Activity activity, List<CardData> cardDataList) {
        this.activity = activity;
        this.cardDataList = cardDataList;
    }

    @Override
    public int getCount() {
        return cardDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its two texts are reset. A new row is
        // inflated without being attached, because the list view adds it itself.
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.folder_search_list_adapter, parent, false);
        CardData cardData = cardDataList.get(position);
        TextView personName = view.findViewById(R.id.folderSearchPersonName);
        TextView companyName = view.findViewById(R.id.folderSearchCompanyName);
        personName.setText(cardData.getPersonName());
        companyName.setText(cardData.getCompanyName());
        return view;
    }
}
