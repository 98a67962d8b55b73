/*
 * Binds wallet folders to a RecyclerView grid: folders named Scanned and Shared show a camera or
 * share icon, other folders show an initials label from getFolderIcon, and each row shows its card
 * count and a company tag. walletList holds every folder and filterList holds the rows shown. The
 * name filter builds a new filterList off the UI thread, and publishResults swaps it in and
 * refreshes the grid. Row taps report the WalletData stored as the row's tag, and a row's overflow
 * menu reports delete and rename choices to an OnOptionsSelectedListener. Inactive folders keep a
 * position but are bound as hidden rows.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.WalletData;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of wallet folders with a name filter. Folders 1 and 2 are labelled as the Scanned and
 * Shared folders.
 */
public class WalletGridAdapter extends RecyclerView.Adapter<WalletGridAdapter.ViewHolder> implements Filterable {
    /**
     * Index 0 is the Scanned folder's icon and index 1 is the Shared folder's.
     */
    int[] gridIconList = {R.drawable.ic_camera_black, R.drawable.ic_share_black};
    LayoutInflater inflater;
    /**
     * The full set: the filter searches it, and deleteFolder positions index into it.
     */
    List<WalletData> walletList;
    Context context;
    /**
     * Every shown position indexes this list: the item count, binding and both menu actions read
     * it.
     */
    List<WalletData> filterList;
    private FriendFilter friendFilter;
    Fragment fragment;

    //Listener for grid item click
    public interface OnItemClickListener {
        void onItemClick(View view, WalletData data, int position);
    }

    //Listener for options item click
    public interface OnOptionsSelectedListener {
        /**
         * Receives the folder name as type, the wallet id as value and the row's shown position as
         * a decimal string.
         */
        void updateWalletFolderName(String type, String value, String folderPosition);

        /**
         * position is an index into the full walletList, not into the filtered rows.
         */
        void deleteFolder(int position);
    }

    OnItemClickListener itemClickListener;
    OnOptionsSelectedListener optionsSelectedListener;

    public WalletGridAdapter(Context context, List<WalletData> walletList, Fragment fragment) {
        this.walletList = walletList;
        this.context = context;
        // filterList starts as the same list instance as walletList, until the first filter run
        // replaces it.
        this.filterList = walletList;
        if (null != context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.fragment = fragment;
        // Creates the filter eagerly; getFilter returns this same instance from then on.
        getFilter();
    }

    /**
     * Leaves fragment null; otherwise the same setup as the three-argument constructor.
     */
    public WalletGridAdapter(Context context, List<WalletData> walletList) {
        this.walletList = walletList;
        this.context = context;
        this.filterList = walletList;
        if (null != context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        getFilter();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void setOnOptionsSelectedListener(final OnOptionsSelectedListener mOptionsSelectedListener) {
        this.optionsSelectedListener = mOptionsSelectedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView gridImageView, gridVerticalDots, ivCompanyTag;
        TextView gridTextView, gridItemCount, gridFolderTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            gridImageView = (ImageView) itemView.findViewById(R.id.gridItemImage);
            gridTextView = (TextView) itemView.findViewById(R.id.gridItemName);
            gridItemCount = itemView.findViewById(R.id.gridItemCount);
            gridFolderTextView = (TextView) itemView.findViewById(R.id.gridItemFolderName);
            ivCompanyTag = itemView.findViewById(R.id.iv_company_tag);
            gridVerticalDots = (ImageView) itemView.findViewById(R.id.gridVerticalDots);
            gridVerticalDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new menu is built on each tap of the dots, anchored to the dots view.
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.getMenuInflater().inflate(R.menu.grid_menu, popupMenu.getMenu());
                    popupMenu.show();
                    // Without an options listener, the menu still opens but its choices do
                    // nothing; binding also hides the dots in that case.
                    if (null != optionsSelectedListener)
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.gridMenuDelete:
                                        // The listener indexes the full list, so the shown folder's
                                        // place in it is passed.
                                        optionsSelectedListener.deleteFolder(walletList.indexOf(filterList.get(getAdapterPosition())));
                                        break;
                                    case R.id.gridMenuEdit:
                                        // Rename passes the shown position, while delete passes
                                        // the full-list index.
                                        WalletData walletData = filterList.get(getAdapterPosition());
                                        optionsSelectedListener.updateWalletFolderName(walletData.getName(), walletData.getWalletID(), String.valueOf(getAdapterPosition()));
                                        break;
                                }
                                // Returning false reports the click as not consumed.
                                return false;
                            }
                        });
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                // The tag is set only for active rows; inactive rows are hidden.
                itemClickListener.onItemClick(v, (WalletData) v.getTag(), getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not applied and the
        // layout manager supplies its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item2, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder gridHolder, int position) {
        WalletData item = filterList.get(position);

        // show the item only when it is active
        gridHolder.itemView.setVisibility(item.getIsActive().equals("1") ? View.VISIBLE : View.GONE);
        if (item.getIsActive().equals("1")) {
            // The icon branch is chosen by name, but the title below is chosen by wallet id, so
            // the two are set independently.
            if (item.getName().equals("Scanned")) {
                gridHolder.gridImageView.setImageResource(gridIconList[0]);
                gridHolder.gridFolderTextView.setVisibility(View.GONE);
                gridHolder.gridImageView.setVisibility(View.VISIBLE);
                gridHolder.gridVerticalDots.setVisibility(View.GONE);
            } else if (item.getName().equals("Shared")) {
                gridHolder.gridImageView.setImageResource(gridIconList[1]);
                gridHolder.gridFolderTextView.setVisibility(View.GONE);
                gridHolder.gridImageView.setVisibility(View.VISIBLE);
                gridHolder.gridVerticalDots.setVisibility(View.GONE);
            } else {
                // Example: a folder named "Home Office Work Extra" shows "HOW".
                gridHolder.gridFolderTextView.setText(getFolderIcon(item.getName()));
                gridHolder.gridFolderTextView.setVisibility(View.VISIBLE);
                gridHolder.gridImageView.setVisibility(View.GONE);
                gridHolder.gridVerticalDots.setVisibility(View.VISIBLE);
            }
            // Runs after the name branches, so it overrides the dots visibility they set.
            if (null == optionsSelectedListener) {
                gridHolder.gridVerticalDots.setVisibility(View.GONE);
            }
            // A companyId other than "0" marks a company folder: the tag is shown and the dots are
            // hidden even when a listener exists.
            if (!item.getCompanyId().equals("0")) {
                gridHolder.ivCompanyTag.setVisibility(View.VISIBLE);
                gridHolder.gridVerticalDots.setVisibility(View.GONE);
            } else {
                gridHolder.ivCompanyTag.setVisibility(View.GONE);
            }
            // Example: a count of 5 shows "5 " followed by the cards string resource.
            gridHolder.gridItemCount.setText(item.getCardsCount() + " " + context.getResources().getString(R.string.cards_str));
            switch (item.getWalletID()) {
                case "1":
                    gridHolder.gridTextView.setText(context.getResources().getString(R.string.scanned_str));
                    break;
                case "2":
                    gridHolder.gridTextView.setText(context.getResources().getString(R.string.shared_str));
                    break;
                default:
                    gridHolder.gridTextView.setText(item.getName());
            }
            // The click handler reads this tag to pass the folder to the item listener.
            gridHolder.itemView.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        // Includes inactive rows, which are bound hidden rather than removed.
        return filterList.size();
    }

    @Override
    public Filter getFilter() {
        if (friendFilter == null) {
            friendFilter = new FriendFilter();
        }
        return friendFilter;
    }

    private class FriendFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query makes walletList itself the shown list again.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<WalletData> tempList = new ArrayList<>();
                for (WalletData data : walletList) {
                    // Case-insensitive substring match on the name: "ac" matches both "Accounts"
                    // and "Black".
                    if (data.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(data);
                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = walletList.size();
                results.values = walletList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast assumes an ArrayList; the unfiltered branch passes walletList itself, which
            // may be another List type.
            filterList = (ArrayList<WalletData>) results.values;
            // Rebinds every row, because the old and new lists may differ at any position.
            notifyDataSetChanged();

        }
    }

    // Builds the folder label from the first letters of up to three words
    public String getFolderIcon(String label) {
        String allChars = "";
        // A double space yields an empty word, which adds no letter but still uses one of the
        // three slots; for example, "A  B C" splits into "A", "", "B", "C" and gives "AB".
        String[] words = label.split(" ");
        if (words.length != 0) {
            for (int i = 0; i < words.length; i++) {
                if (words[i].length() > 0)
                    allChars = allChars + words[i].charAt(0);
                if (i == 2) {
                    break;
                }
            }
        } else {
            // A name of only spaces has no words; its first character (a space) is the label.
            allChars = allChars + label.charAt(0);
        }
        // Example: "home office" gives "HO".
        return allChars.toUpperCase();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the shown list, so they change whenever the filter changes it.
        return position;
    }
}
