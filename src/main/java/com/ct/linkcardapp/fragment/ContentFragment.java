/*
 * Takes the card to edit from the fragment arguments in onCreate, fills eight text fields from it
 * in onCreateView, and sends those eight trimmed values to the server when Save is tapped. A reply
 * with status 1 and card data replaces the static userDetails with the server's copy. Any other
 * reply, or a failure, shows a try-again toast. activity is set in onAttach and cleared in
 * onDetach, and the callbacks check it, so a reply that arrives after the fragment has left its
 * activity shows no toast.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardUpdateResponse;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EditProfile's content tab: shows the card's content fields from the "EDIT_PROFILE" argument
 * for editing and saves them with updateCard. userDetails is static, as EditProfile reads the
 * card back from it when the user leaves.
 */
public class ContentFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it and it outlives this fragment. It is replaced when the
     * arguments carry a card and again after each successful save.
     */
    public static CardData userDetails;

    EditText etPersonName, etCompanyName, etDesignation, etEmail, etMobile, etLandline, etWebsite, etLocation;
    Button btnSave;
    PreferenceManager preferenceManager;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here, because onAttach runs before onCreate.
        preferenceManager = new PreferenceManager(activity);
        // Same argument as MediaFragment; without it the previous static card stays.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getParcelable("EDIT_PROFILE") != null) {
            userDetails = bundle.getParcelable("EDIT_PROFILE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        etPersonName = view.findViewById(R.id.content_person_name);
        etCompanyName = view.findViewById(R.id.content_company_name);
        etDesignation = view.findViewById(R.id.content_designation);
        etEmail = view.findViewById(R.id.content_email);
        etMobile = view.findViewById(R.id.content_mobile);
        etLandline = view.findViewById(R.id.content_landline);
        etWebsite = view.findViewById(R.id.content_website);
        etLocation = view.findViewById(R.id.content_location);
        btnSave = view.findViewById(R.id.btn_save_content);
        btnSave.setOnClickListener(this);
        // Called only after all eight fields have been found, because showCard writes to each of
        // them.
        showCard();
        return view;
    }

    private void showCard() {
        // With no card, the fields keep their layout defaults.
        if (userDetails != null) {
            etPersonName.setText(userDetails.getPersonName());
            etCompanyName.setText(userDetails.getCompanyName());
            etDesignation.setText(userDetails.getDesignation());
            etEmail.setText(userDetails.getEmailID());
            etMobile.setText(userDetails.getMobNo());
            etLandline.setText(userDetails.getLandlineNo());
            etWebsite.setText(userDetails.getWebsite());
            etLocation.setText(userDetails.getLocation());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that network callbacks still pending can tell the fragment has left its
        // activity.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save_content) {
            updateCard();
        }
    }

    private void updateCard() {
        // Without a card there is no card id to send, so Save does nothing.
        if (userDetails == null) {
            return;
        }
        // enqueue returns at once, and the reply comes later in the callbacks, by which time the
        // fragment may be detached.
        if (NetworkInfo.isNetworkAvailable(activity)) {
            // Only the content fields are sent; the others go as null, which Retrofit leaves out
            // of the form, so the server keeps them.
            ApiClientMain.getApiClient().updateCard(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), userDetails.getCardID(),
                    etPersonName.getText().toString().trim(), etCompanyName.getText().toString().trim(), etDesignation.getText().toString().trim(),
                    etEmail.getText().toString().trim(), etMobile.getText().toString().trim(), etLandline.getText().toString().trim(),
                    etWebsite.getText().toString().trim(), etLocation.getText().toString().trim(),
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
                    .enqueue(new Callback<CardUpdateResponse>() {
                        @Override
                        public void onResponse(Call<CardUpdateResponse> call, Response<CardUpdateResponse> response) {
                            // equals(1) boxes 1 to Integer, and a null status is ruled out first.
                            // A status of 0 or a missing card falls through to the try-again
                            // toast.
                            if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().equals(1) && response.body().getCardData() != null) {
                                // The server's card replaces the local one, so the next save and
                                // EditProfile see what the server stored. The fields on screen are
                                // not refilled from it.
                                userDetails = response.body().getCardData();
                                if (activity != null) {
                                    Toast.makeText(activity, getString(R.string.card_saved_str), Toast.LENGTH_SHORT).show();
                                }
                            } else if (activity != null) {
                                Toast.makeText(activity, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CardUpdateResponse> call, Throwable t) {
                            if (activity != null) {
                                Toast.makeText(activity, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Offline case: the snackbar is anchored to the activity's content view. This line
            // dereferences activity, so it needs the fragment to still be attached.
            SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
        }
    }
}
