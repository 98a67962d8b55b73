/*
 * Builds its view in setupDialog, not in onCreateView. It inflates the sheet, asks the
 * PackageManager for every activity that accepts a text/plain ACTION_SEND, and lists them with
 * AppAdapter. apps is the same list the adapter shows, so a tapped position indexes it directly.
 * The click handler needs a CardShareBottomDialog as the parent fragment, because it casts
 * getParentFragment() to that type.
 */
package com.ct.linkcardapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.AppAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * The "other apps" sheet of CardShareBottomDialog, shown in its child fragment manager: lists the
 * apps that take a plain-text ACTION_SEND and hands the one picked back to
 * CardShareBottomDialog.shareCardToOther(2, resolveInfo).
 */
public class CardShareLayoutBottomSheetFragment extends BottomSheetDialogFragment {

    ListView lvShareApps;
    List<ResolveInfo> apps;

    public static CardShareLayoutBottomSheetFragment getNewInstance() {
        return new CardShareLayoutBottomSheetFragment();
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(), R.layout.fragment_card_share_layout_bottom_sheet, null);
        dialog.setContentView(contentView);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Flags of 0 add no extra match filters. The rows follow the order that the PackageManager
        // returns.
        apps = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

        lvShareApps = contentView.findViewById(R.id.lv_share_apps);
        lvShareApps.setAdapter(new AppAdapter(getActivity(), getActivity().getPackageManager(), apps));
        lvShareApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CardShareBottomDialog) getParentFragment()).shareCardToOther(2, apps.get(position));
                // Closes this sheet after passing on the choice; the parent fragment does the
                // sharing.
                dismiss();
            }
        });
    }
}
