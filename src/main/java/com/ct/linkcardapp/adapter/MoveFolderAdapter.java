package com.ct.linkcardapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.WalletData;

import java.util.List;

/**
 * Lists wallet folder names as buttons; a tap on one goes to the list view's item click listener.
 */
public class MoveFolderAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    List<WalletData> walletDataList;
    /**
     * The inflater is static, so each new adapter replaces it for every instance.
     */
    private static LayoutInflater inflater = null;

    public MoveFolderAdapter(Activity activity, List<WalletData> walletDataList) {
        this.activity = activity;
        this.walletDataList = walletDataList;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return walletDataList.size();
    }

    /**
     * getItem returns the position itself, not the WalletData object.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.bottom_sheet_dialog_list_view, null);

        Button tvText = (Button) vi.findViewById(R.id.tvBottomSheetDialog);
        tvText.setText(walletDataList.get(position).getName());
        // The button takes no tap (see the layout), so a tap reaches the list view's item click
        // listener.
        return vi;
    }

    public void onClick(View v) {
    }
}
