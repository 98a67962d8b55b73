/*
 * Supplies wallet name suggestions from its own copies of the given list and narrows them with a
 * name filter. walletAll keeps every wallet from construction, and walletDataList is the shown
 * list that getCount, getItem and getView read. filteredWallet is rebuilt on each filter run.
 * publishResults clears walletDataList and refills it with the matches, or with every wallet when
 * nothing matches, then refreshes the view. The superclass receives the caller's list, but the
 * overrides here read walletDataList instead.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.WalletData;

import java.util.ArrayList;
import java.util.List;

public class WalletSuggestionAdapter extends ArrayAdapter<WalletData> {
    LayoutInflater layoutInflater;
    Context context;
    List<WalletData> walletDataList, walletAll, filteredWallet;

    public WalletSuggestionAdapter(Context context, int resource, List<WalletData> items) {
        super(context, resource, items);
        this.context = context;
        // Copied, so removing or filtering here never changes the caller's list and walletAll
        // stays the full set.
        this.walletDataList = new ArrayList<>(items);
        this.walletAll = new ArrayList<>(items);
        this.filteredWallet = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return walletDataList.size();
    }

    @Override
    public WalletData getItem(int position) {
        return walletDataList.get(position);
    }

    public WalletData getCurrentWallet(int specifiedPosition) {
        return walletDataList.get(specifiedPosition);
    }

    public void removeItem(int position) {
        // Removes only from the shown list; walletAll keeps the wallet, so the next filter run
        // brings it back if it matches.
        walletDataList.remove(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses SuggestionAdapter's holder, since both adapters inflate the same row layout.
        SuggestionAdapter.ViewHolder viewHolder;
        if (convertView == null) {

            convertView = layoutInflater
                    .inflate(R.layout.suggestion_skills, null);
            viewHolder = new SuggestionAdapter.ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.suggestionTextview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionAdapter.ViewHolder) convertView.getTag();
        }

        WalletData data = walletDataList.get(position);
        if (data.getName() != null)
            viewHolder.txtName.setText(data.getName());

        return convertView;
    }


    public static class ViewHolder {
        public TextView txtName;

    }

    Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves the results empty with a count of 0, so publishResults
            // falls back to every wallet.
            if (constraint != null) {
                filteredWallet = new ArrayList<>();
                for (WalletData data : walletAll) {
                    // Case-sensitive substring match: "Ho" matches "Home" but not "home"; wallets
                    // with a null name never match.
                    if (data.getName() != null && data.getName().contains(constraint)) {
                        filteredWallet.add(data);
                    }
                }
                // Each run fills a new list, so a later run cannot change one being published.
                filterResults.values = filteredWallet;
                filterResults.count = filteredWallet.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<WalletData> filterList = (List<WalletData>) results.values;
            walletDataList.clear();
            // A query that matches nothing also lands in the else branch, so it shows every wallet
            // rather than an empty list.
            if (results != null && results.count > 0) {
                for (WalletData data : filterList) {
                    walletDataList.add(data);
                }
            } else {
                walletDataList.addAll(walletAll);
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

}
