/*
 * Shows users as rows with name, code and circular profile picture, and tapping a row toggles
 * whether it is selected. Selection is kept in a boolean array parallel to items and sized once in
 * the constructor. getCheckedUsersBucketIds turns it into the selected users' codes. Positions
 * index both the list and the array, so the list must keep the length it had at construction.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.UserData;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NearbyUsersAdapter extends RecyclerView.Adapter<NearbyUsersAdapter.MyViewHolder> {

    private ArrayList<UserData> items;
    private final Context context;
    /**
     * isChecked[i] is true when row i is selected; every entry starts false.
     */
    boolean[] isChecked;


    public NearbyUsersAdapter(ArrayList<UserData> items, Context context) {
        this.items = items;
        this.context = context;
        // Sized from items here, so items must be non-null when the adapter is built.
        isChecked = new boolean[items.size()];
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserData userData = items.get(position);

        holder.ctName.setText(userData.getName());
        holder.ctBucketId.setText(userData.getCode());
        // When the user has no picture, the placeholder replaces a recycled row's previous image.
        if (userData.getProfilePic() != null && !userData.getProfilePic().isEmpty()) {
            Picasso.with(context).load(userData.getProfilePic()).into(holder.civProfileImage);
        } else {
            Picasso.with(context).load(R.drawable.user_plcaeholder).into(holder.civProfileImage);
        }

        // The check overlay follows the array on every bind, so recycled rows never keep another
        // row's selection.
        if(isChecked[position]){
            holder.flCheck.setVisibility(View.VISIBLE);
        }else{
            holder.flCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Codes come out in list order. For example, codes A, B, C with isChecked {true, false, true}
     * give [A, C], and with nothing selected the result is empty.
     */
    public ArrayList<String > getCheckedUsersBucketIds(){
        ArrayList<String> userCodes= new ArrayList<>();
        for (int i = 0; i <items.size() ; i++) {
            if (isChecked[i]){
                userCodes.add(items.get(i).getCode());
            }
        }
        return userCodes;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ctName;
        TextView ctBucketId;
        CircleImageView civProfileImage;
        FrameLayout flCheck;

        public MyViewHolder(View itemView) {
            super(itemView);
            ctName = itemView.findViewById(R.id.ct_name);
            ctBucketId = itemView.findViewById(R.id.ct_bucket_id);
            civProfileImage = itemView.findViewById(R.id.civ_profile_image);
            flCheck = itemView.findViewById(R.id.fl_check);
            // Only the row view registers this holder as its listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == itemView) {
                // The current adapter position indexes the array, so a second tap on the same row
                // clears the selection.
                isChecked[getAdapterPosition()] = !isChecked[getAdapterPosition()];
                // Rebinding every row redraws the tapped row's overlay from the updated array.
                notifyDataSetChanged();
            }
        }
    }
}
