/*
 * Feeds skill suggestions to an adapter view as single text rows of SkillData names, reusing
 * recycled rows through a ViewHolder kept as the row's tag. Count, lookup and removal all act on
 * the list passed in, the same instance the ArrayAdapter superclass was given, so removeItem
 * changes what both see. removeItem does not notify, so the caller must refresh the view
 * afterwards.
 */
package com.ct.linkcardapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.SkillData;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<SkillData> {
    LayoutInflater layoutInflater;
    Context context;
    List<SkillData> skillList;

    public SuggestionAdapter(Context context, int resource, List<SkillData> skillList) {
        super(context, resource, skillList);
        this.context = context;
        this.skillList = skillList;
        // Fetched once here and reused for every row inflated in getView.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return skillList.size();
    }

    public SkillData getCurrentSkill(int specifiedPosition) {
        return skillList.get(specifiedPosition);
    }

    public void removeItem(int position) {
        skillList.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after removeItem and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = layoutInflater
                    .inflate(R.layout.suggestion_skills, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.suggestionTextview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SkillData skillData = skillList.get(position);
        if (skillData.getName() != null)
            viewHolder.txtName.setText(skillData.getName());

        return convertView;
    }

    /**
     * WalletSuggestionAdapter also uses this holder for the same suggestion_skills row layout.
     */
    public static class ViewHolder {
        public TextView txtName;

    }
}
