/*
 * Shows a list of language names and marks with a check icon the row whose position equals the
 * integer stored under "selectedPos" through PreferenceManager. Taps on a row pass the tapped
 * position to OnLangChangeListener; the adapter itself never writes that preference.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;

import java.util.ArrayList;

public class LanguageChangeAdapter extends RecyclerView.Adapter<LanguageChangeAdapter.LanguageChangeViewHolder> {
    Context context;
    /**
     * The empty list is replaced by the one passed to the constructor.
     */
    ArrayList<String> data = new ArrayList<>();
    OnLangChangeListener onLangChangeListener;
    PreferenceManager preferenceManager;

    public LanguageChangeAdapter(Context context, ArrayList<String> data,
                                 OnLangChangeListener onLangChangeListener, PreferenceManager preferenceManager) {
        this.context = context;
        this.data = data;
        this.onLangChangeListener = onLangChangeListener;
        this.preferenceManager = preferenceManager;
    }

    @Override
    public LanguageChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.change_lang_data_layout, parent, false);
        return new LanguageChangeViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(LanguageChangeViewHolder holder, int position) {
        // Read on every bind, so a newly stored position shows only after the rows are bound
        // again.
        int selected=  preferenceManager.getPreferenceIntValues("selectedPos");
        String lang = data.get(position);
        holder.langTxt.setText(lang);

        if(selected == position){
            holder.langCheckImg.setVisibility(View.VISIBLE);
        }else {
            holder.langCheckImg.setVisibility(View.GONE);
        }

        // With no listener, rows stay unclickable.
        if(onLangChangeListener != null){
            holder.langChangerL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not at bind time, so it stays right after
                    // the rows shift.
                    onLangChangeListener.onLanguageChange(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnLangChangeListener {
        void onLanguageChange(int position);
    }

    public class LanguageChangeViewHolder extends RecyclerView.ViewHolder {
        TextView langTxt;
        RelativeLayout langChangerL;
        AppCompatImageView langCheckImg;

        public LanguageChangeViewHolder(View itemView) {
            super(itemView);
            langTxt = itemView.findViewById(R.id.langTxt);
            langCheckImg = itemView.findViewById(R.id.langCheckImg);
            langChangerL = itemView.findViewById(R.id.langChangerL);
        }
    }
}
