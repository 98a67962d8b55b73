/*
 * Shows a list of ResolveInfo entries as rows of sharer_layout, each with the entry's label and
 * icon loaded through the given PackageManager. getView reuses a recycled row when one is passed
 * in and inflates a new one otherwise. It then fills the row through bindView.
 */
package com.ct.linkcardapp.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.linkcardapp.R;

import java.util.List;

public class AppAdapter extends ArrayAdapter<ResolveInfo > {

	private PackageManager pm=null;
	LayoutInflater layoutInflater;
	Context context;

	public AppAdapter(Context context, PackageManager pm, List<ResolveInfo> apps) {
		super(context, R.layout.sharer_layout, apps);
		this.pm=pm;
		this.context=context;


	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row keeps its views, and
		// bindView overwrites their contents.
		if (convertView==null) {
			convertView=newView(parent);
		}

		bindView(position, convertView);

		return(convertView);
	}

	private View newView(ViewGroup parent) {

		// Uses the context saved in the constructor. Passing parent with attachToRoot false
		// applies the parent's layout params while leaving the list to add the row itself.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the row layout
		return inflater.inflate(R.layout.sharer_layout, parent, false);
	}

	private void bindView(int position, View row) {


		TextView label=row.findViewById(R.id.label);
		// loadLabel and loadIcon use the PackageManager given to the constructor.
		label.setText(getItem(position).loadLabel(pm));

		ImageView icon=row.findViewById(R.id.icon);
		icon.setImageDrawable(getItem(position).loadIcon(pm));
	}
}
