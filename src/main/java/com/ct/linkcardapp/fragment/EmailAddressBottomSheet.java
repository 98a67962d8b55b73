/*
 * Presents a card's email addresses as a list in a bottom sheet. Tapping one opens an email app
 * addressed to it, and if the user is signed in and online, it also records the click on the
 * server against that card. getNewInstance must run first, because it stores the addresses and
 * card data in static fields that setupDialog and onEmailClick read. The sheet dismisses itself
 * when dragged to the hidden state.
 */
package com.ct.linkcardapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.AddClickResponse;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.adapter.EmailAddressAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailAddressBottomSheet extends BottomSheetDialogFragment implements EmailAddressAdapter.OnEmailClickListener {

    private BottomSheetBehavior<View> behavior;

    RecyclerView email_addresses_recyclerview;

    View contentView;
    PreferenceManager preferenceManager;
    EmailAddressAdapter addressAdapter;
    /**
     * Static, so they are shared by every instance. Each getNewInstance call overwrites them, and
     * the most recent call decides what any open sheet shows and logs.
     */
    private static ArrayList<String> email = new ArrayList<>();
    private static CardData userDetails;
    private static String cardId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the data in the static fields instead of fragment arguments, so a recreated sheet
     * reads whatever was stored last. cardData must not be null, because onEmailClick reads it.
     */
    public static EmailAddressBottomSheet getNewInstance(ArrayList<String> address, CardData cardData) {
        EmailAddressBottomSheet emailAddressBottomSheet = new EmailAddressBottomSheet();
        email = address;
        userDetails = cardData;
        return emailAddressBottomSheet;
    }


    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
         // The sheet is built here rather than in onCreateView. Adapter, preferences and the
         // behavior callback are all set up once the dialog exists.
         contentView = View.inflate(getActivity(), R.layout.email_address_bottomsheet_layout, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        preferenceManager = new PreferenceManager(getActivity());
        email_addresses_recyclerview = contentView.findViewById(R.id.email_addresses_recyclerview);

        addressAdapter = new EmailAddressAdapter(getActivity(), email,this);
        LinearLayoutManager lln = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        email_addresses_recyclerview.setAdapter(addressAdapter);
        email_addresses_recyclerview.setHasFixedSize(true);
        email_addresses_recyclerview.setLayoutManager(lln);


        // The behavior is taken from the layout params of the content view's parent. This works
        // only if that parent sits in a CoordinatorLayout. If no behavior is found, there is no
        // hide-to-dismiss.
        behavior = (BottomSheetBehavior<View>) ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null)
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }
    /**
     * Initialized with the instance, so it exists before setupDialog attaches it.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onEmailClick(int position) {
        // The position comes from EmailAddressAdapter and indexes the same static list the adapter
        // was given.
        String emailAddress = email.get(position);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("*/*");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        // The chooser opens even with no connection or sign-in. Only the click logging below
        // depends on those.
        startActivity(Intent.createChooser(intent, "Send your email in:"));
        // Logging needs a connection, a token, a user ID and a non-empty card ID. If any is
        // missing, the click is not recorded.
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && !TextUtils.isEmpty(userDetails.getCardID())) {
                String accesstoken = preferenceManager.getPreferenceValues("accesstoken");
                String userId = preferenceManager.getPreferenceValues("userID");
                String cardID = userDetails.getCardID();
                // Sent to addClick as the click type for an email tap.
                String type = "2"; //Email
                // With no share ID on the card, "0" is sent as the referring user.
                String referUserId = !TextUtils.isEmpty(userDetails.getShareID()) ? userDetails.getShareID() : "0";
                Call<AddClickResponse> addClickResponseCall = ApiClientMain.getApiClient().addClick(accesstoken, userId, cardID, type, emailAddress, referUserId);
                addClickResponseCall.enqueue(new Callback<AddClickResponse>() {
                    @Override
                    public void onResponse(Call<AddClickResponse> call, Response<AddClickResponse> response) {
                        if (response.body() != null) {
                            AddClickResponse responseBody = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<AddClickResponse> call, Throwable t) {
                        // Only failures are reported, while the sheet is still shown. A successful
                        // response body is read but not used.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

}
