/*
 * Base for screens with a bottom tab bar: initView binds the tab layouts, icons and header views
 * into static fields and routes tab clicks to onClick, which starts Home or the card or wallet
 * screen. Subclasses call initView after setting a layout that contains those IDs, because the
 * views are looked up in the current content. It also offers a tint helper and a single progress
 * dialog that can be shown and cancelled.
 */
package com.ct.linkcardapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.fragment.CardFragment;
import com.ct.linkcardapp.fragment.WalletFragment;

public class BaseActivity extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener{
    private ProgressDialog mProgressDialog;
    /**
     * Static so other classes can reach the tab views; each initView call overwrites them with the
     * latest screen's views.
     */
    public static ImageView bottomIconHome;
    public static ImageView bottomIconWallet;
    public static ImageView bottomIconCard;
    public static ImageView bottomIconProfile;

    public static LinearLayout bottomTabHome;
    public static LinearLayout bottomTabWallet;
    public static LinearLayout bottomTabProfile;
    public static LinearLayout bottomTabCard;
    public static TextView tabName;
    public static ImageView tabLogo;

    public void initView() {
        tabName = findViewById(R.id.layoutTabName);
        tabLogo = findViewById(R.id.layoutTabIcon);

        bottomTabHome = findViewById(R.id.bottomTabHome);
        bottomTabWallet = findViewById(R.id.bottomTabWallet);
        bottomTabCard = findViewById(R.id.bottomTabMyCards);
        bottomTabProfile = findViewById(R.id.bottomTabProfile);
        bottomTabHome.setOnClickListener(this);
        bottomTabWallet.setOnClickListener(this);
        bottomTabCard.setOnClickListener(this);
        bottomTabProfile.setOnClickListener(this);
        bottomIconHome = findViewById(R.id.bottomIconHome);
        bottomIconWallet = findViewById(R.id.bottomIconWallet);
        bottomIconCard = findViewById(R.id.bottomIconCard);
        bottomIconProfile = findViewById(R.id.bottomIconProfile);
    }

    /**
     * Applies a MULTIPLY colour filter to the drawable itself and returns the same object, so the
     * tint shows wherever that drawable is drawn.
     */
    public static Drawable setTint(Drawable d, int color) {
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return d;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottomTabHome:
                Intent homeIntent = new Intent(BaseActivity.this, Home.class);
                startActivity(homeIntent);
                break;

            case R.id.bottomTabMyCards:
                Intent cardsIntent = new Intent(BaseActivity.this, CardFragment.class);
                startActivity(cardsIntent);
                break;
            case R.id.bottomTabWallet:
                Intent walletIntent = new Intent(BaseActivity.this, WalletFragment.class);
                startActivity(walletIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new dialog on each call and stores it in mProgressDialog; only the latest one can
     * be closed through cancelProgressDialog.
     */
    protected void showProgressDialog(String message, Boolean cancelable) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(String.valueOf(message));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }
    /**
     * Dismisses only a showing dialog, ignores any exception from dismiss, and always clears the
     * field, so a second call does nothing.
     */
    protected void cancelProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {

        } finally {
            mProgressDialog = null;
        }
    }
}
