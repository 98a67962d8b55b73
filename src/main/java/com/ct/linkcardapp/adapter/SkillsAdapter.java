/*
 * Lists skill names in a RecyclerView, one row per SkillData in the given list. A row's delete
 * icon sends its current adapter position to the hosting fragment's deleteSkills, and that
 * fragment must be an AboutUsFragment. The remove method is the matching way to drop a row: it
 * deletes the entry from the shared list and tells RecyclerView which rows moved.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.SkillData;
import com.ct.linkcardapp.fragment.AboutUsFragment;

import java.util.List;

public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.Viewholder> {
    int skillLayoutHeight;
    int skillNameHeight;
    /**
     * Held by reference, so remove changes the caller's list as well.
     */
    List<SkillData> skillList;
    Context context;
    Fragment fragment;
    PreferenceManager preferenceManager;
    int height;

    public SkillsAdapter(List<SkillData> skillList, Context context,PreferenceManager preferenceManager,Fragment fragment) {
        this.skillList = skillList;
        this.context = context;
        this.preferenceManager = preferenceManager;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skills_custom, parent, false);

        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int position) {
         SkillData skillData=skillList.get(position);
         holder.skillName.setText(skillData.getName());

        holder.skillName.getLayoutParams();
    }

    class Viewholder extends RecyclerView.ViewHolder{
        TextView skillName;
        ImageView skillDelete;
        LinearLayout userskillsll;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            skillName=(TextView)itemView.findViewById(R.id.recyclerAddtext);
            skillDelete=(ImageView)itemView.findViewById(R.id.recyclerDeletetext);
            userskillsll=itemView.findViewById(R.id.skillList);
            itemView.setTag(itemView);

            // Uses getAdapterPosition when clicked, so the index stays correct after earlier rows
            // have been removed.
            skillDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AboutUsFragment)fragment).deleteSkills(getAdapterPosition());
                }
            });

        }


    }
    @Override
    public int getItemCount() {
        return skillList.size();
    }
    /**
     * Removes the entry and animates it away. It then rebinds the rows from that position onward
     * so their positions are brought up to date.
     */
    public void remove(int position){
        skillList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,skillList.size());
    }


}
