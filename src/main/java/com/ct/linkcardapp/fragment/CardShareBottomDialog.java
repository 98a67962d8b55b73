/*
 * Shows a bottom sheet for sharing the business card passed in the "card_data" argument by email,
 * SMS, another app, a QR code, a bucket code or to nearby users. Picking a tab calls
 * updateShareViaUI, which stores the choice in SHARE_VIA. The send buttons call shareCardToOther,
 * which posts the share to the server; on success it passes the returned message to
 * getShortenedUrl to open an email, SMS or app intent, or it dismisses the sheet for bucket and
 * nearby shares. On opening, the sheet may ask for location permission, then fetches nearby users
 * from the last known location; their checked bucket ids feed the nearby share. setupDialog sets
 * CARD_ID, preferenceManager, contentView and behavior, and every later click and network callback
 * uses them.
 */
package com.ct.linkcardapp.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.LongUrl;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.SendRecvResponse;
import com.ct.linkcardapp.Util.SharecardToOtherResponse;
import com.ct.linkcardapp.Util.UserData;
import com.ct.linkcardapp.adapter.NearbyUsersAdapter;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.CustomButton;
import com.ct.linkcardapp.widget.CustomTextView;
import com.ct.linkcardapp.widget.CustomTextViewBold;
import com.ct.linkcardapp.widget.CustomTextViewThin;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on every share button and tab through onClick. A DismissListener set from
 * outside is told when the view is destroyed.
 */
public class CardShareBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final int CONTACTS_PERMISSIONS_REQUEST = 123;
    /**
     * Card being shared, read from the "card_data" parcelable argument in setupDialog and again in
     * onResume. Its getters fill the QR card.
     */
    CardData userDetails;
    PreferenceManager preferenceManager;
    /**
     * Rebuilt on each nearby-users response by setupNearbyUsers. Its checked bucket ids are the
     * recipients of a nearby share.
     */
    NearbyUsersAdapter adapter;
    FrameLayout qr_image_layout, send_btn_layout;
    ArrayList<UserData> nearbyUsers;
    ProgressBar qr_loader;
    CustomButton cbSendBucket, cbSendNearby, cbSendVia;
    LinearLayout llShareEmail, llShareSMS, llShareOthers, ll_share_qrcode, llNearby, user_data_layout, person_email_layout,
            llShareViaInput, person_mobile_layout, share_other_text_layout;
    RelativeLayout qr_layuout;
    ArrayList<Drawable> icons;
    ArrayList<String> labels;
    CustomTextViewBold person_name_text;
    CustomTextView person_company_text;
    CustomTextViewThin person_designation_text;
    CustomTextView person_email_text, person_mobile_text;
    TextView ctNoNearbyUsers, ctShareEmail, ctShareSMS, ctShareOthers, share_card_text, ctRefreshNearby, ct_share_qrcode;
    SwitchCompat scNearby;
    RecyclerView rvNearby;
    LinearLayoutManager layoutManager;
    ProgressBar pbShare, otherShareLoader;
    LinearLayout bottom_layout;
    EditText ceBucketId, ceShareVia;

    /**
     * Fixed intro texts kept as public constants for callers to use.
     */
    public static final String introMessage = "I would like to share my business card using Linkcards. Open the link below.";
    public static final String introMessageOther = "I would like to share a contact lead using Linkcards. Open the link below.";

    /**
     * Set per target package in openShareDialog's click handler.
     */
    int apimessageNumber;
    BottomSheetBehavior behavior;
    /**
     * CARD_ID starts as an empty string, so the emptiness checks in the share methods fail safely
     * until setupDialog fills it. isMyCard holds "0" or "1" as sent to the server.
     */
    String shortenedUrl, CARD_ID = "", apiMessage, isMyCard;
    CardShareLayoutBottomSheetFragment cardShareLayoutBottomSheetFragment;

    private FusedLocationProviderClient mFusedLocationClient;
    ImageView qr_image;
    /**
     * Last tab chosen in updateShareViaUI: 0 email, 1 SMS, 2 other apps, 3 QR code. It stays -1
     * only until setupDialog selects email.
     */
    int SHARE_VIA = -1;

    CardShareBottomDialog cardShareBottomDialog;
    View contentView;
    DismissListener dismissListener;
    CustomTextView share_via_text;
    CustomTextViewThin scan_qr_text;
    CardView qr_card;

    /**
     * Request code shared by the location permission request and the location-settings resolution
     * dialog.
     */
    final int MY_PERMISSIONS_REQUEST_GET_LOCATION = 10;

    public CardShareBottomDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Only the last cached fix is used, so it can be null when the device has no recent location;
     * the toast then asks the user to retry. The success listener is tied to the activity, so it
     * is dropped when the activity stops. mFusedLocationClient must already be set, which
     * setupDialog does before its first call.
     */
    public void getLocationForNearby() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            getNearbyUsers(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        } else
                            Toast.makeText(getActivity(), "Getting location failed. Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Plain factory: the caller must still set the "card_data" argument before showing, because
     * setupDialog reads it without a null check.
     */
    public static CardShareBottomDialog getInstance() {
        return new CardShareBottomDialog();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);


        contentView = View.inflate(getActivity(), R.layout.bottom_dialog_share_card, null);
        dialog.setContentView(contentView);

        if (dialog.getWindow() != null) {
            // Resize mode keeps the email or phone field above the keyboard instead of hidden
            // under it.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }


        if (getArguments() != null) {
            userDetails = getArguments().getParcelable("card_data");
        }


        CARD_ID = userDetails.getCardID();
        preferenceManager = new PreferenceManager(getActivity());
        // Stores the card id in preferences so other screens can read the card being shared.
        preferenceManager.putPreferenceValues(PreferenceManager.CARD_ID, CARD_ID);
        shortenedUrl = preferenceManager.getPreferenceValues(PreferenceManager.shortenedUrl);
        initViews();
        initListeners();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Looks up the users nearby as the sheet opens; the refresh button looks again.
        initiateNearbyThread();
        getLocationForNearby();
        // Opens on the email tab, which also sets SHARE_VIA to 0.
        updateShareViaUI(0);

        // The sheet's behavior lives on the layout params of contentView's parent, which exists
        // only once setContentView has attached the view. setupNearbyUsers later expands the sheet
        // through this behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        behavior = (BottomSheetBehavior) params.getBehavior();
        if (behavior != null) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the card from the arguments so CARD_ID matches the card on every resume. It
        // assumes the arguments are present, as setupDialog also requires.
        userDetails = getArguments().getParcelable("card_data");
        CARD_ID = userDetails.getCardID();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Looks up every view from contentView. The nearby list uses a horizontal layout manager, so
     * users scroll sideways.
     */
    private void initViews() {
        qr_loader = contentView.findViewById(R.id.qr_loader);
        ceBucketId = contentView.findViewById(R.id.ce_bucket_id);
        ceShareVia = contentView.findViewById(R.id.ce_share_via);
        cbSendBucket = contentView.findViewById(R.id.cb_send_bucket);
        cbSendNearby = contentView.findViewById(R.id.cb_send_nearby);
        llShareEmail = contentView.findViewById(R.id.ll_share_email);
        llShareSMS = contentView.findViewById(R.id.ll_share_sms);
        llShareOthers = contentView.findViewById(R.id.ll_share_others);
        ll_share_qrcode = contentView.findViewById(R.id.ll_share_qrcode);
        scNearby = contentView.findViewById(R.id.sc_nearby);
        llNearby = contentView.findViewById(R.id.ll_nearby);
        user_data_layout = contentView.findViewById(R.id.user_data_layout);
        llShareViaInput = contentView.findViewById(R.id.ll_share_via_input);
        cbSendVia = contentView.findViewById(R.id.cb_send_via);
        pbShare = contentView.findViewById(R.id.pb_share);
        rvNearby = contentView.findViewById(R.id.rv_nearby);
        ctNoNearbyUsers = contentView.findViewById(R.id.ct_no_nearby_users);
        ctShareEmail = contentView.findViewById(R.id.ct_share_email);
        ctShareSMS = contentView.findViewById(R.id.ct_share_sms);
        ctShareOthers = contentView.findViewById(R.id.ct_share_others);
        qr_image = contentView.findViewById(R.id.qr_image);
        ct_share_qrcode = contentView.findViewById(R.id.ct_share_qrcode);
        ctRefreshNearby = contentView.findViewById(R.id.ct_refresh_nearby);
        qr_image_layout = contentView.findViewById(R.id.qr_image_layout);
        qr_layuout = contentView.findViewById(R.id.qr_layuout);
        share_card_text = contentView.findViewById(R.id.share_card_text);
        send_btn_layout = contentView.findViewById(R.id.send_btn_layout);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottom_layout = contentView.findViewById(R.id.bottom_layout);
        share_via_text = contentView.findViewById(R.id.share_via_text);
        scan_qr_text = contentView.findViewById(R.id.scan_qr_text);
        qr_card = contentView.findViewById(R.id.qr_card);
        person_name_text = contentView.findViewById(R.id.person_name_text);
        person_company_text = contentView.findViewById(R.id.person_company_text);
        person_email_text = contentView.findViewById(R.id.person_email_text);
        person_mobile_text = contentView.findViewById(R.id.person_mobile_text);
        person_designation_text = contentView.findViewById(R.id.person_designation_text);
        person_mobile_layout = contentView.findViewById(R.id.person_mobile_layout);
        share_other_text_layout = contentView.findViewById(R.id.share_other_text_layout);
        person_email_layout = contentView.findViewById(R.id.person_email_layout);
        otherShareLoader = contentView.findViewById(R.id.otherShareLoader);

        icons = new ArrayList<>();
        labels = new ArrayList<>();


        rvNearby.setLayoutManager(layoutManager);

    }


    /**
     * One handler serves every button; onClick tells them apart by view id.
     */
    private void initListeners() {
        cbSendBucket.setOnClickListener(this);
        cbSendNearby.setOnClickListener(this);
        llShareEmail.setOnClickListener(this);
        llShareSMS.setOnClickListener(this);
        llShareOthers.setOnClickListener(this);
        ll_share_qrcode.setOnClickListener(this);
        cbSendVia.setOnClickListener(this);
        ctRefreshNearby.setOnClickListener(this);
        share_card_text.setOnClickListener(this);
        qr_card.setOnClickListener(this);

    }

    /**
     * Dragging the sheet fully down hides it without closing the fragment, so the hidden state
     * triggers dismiss. The isAdded check avoids dismissing a fragment that has already been
     * removed.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN && getActivity() != null && isAdded())
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Checks whether device location settings meet a high-accuracy request (10 s interval, 5 s
     * fastest). A success needs nothing more. A failure with RESOLUTION_REQUIRED opens the system
     * dialog through the activity, so its result arrives in the activity's onActivityResult under
     * request code 10. Other failure codes are ignored.
     */
    protected void createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
            }
        });

        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(getActivity(), MY_PERMISSIONS_REQUEST_GET_LOCATION);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * A null response and an empty list are treated alike: the "no nearby users" text shows and
     * the list row hides. A new adapter is built each time, so a refresh clears any earlier check
     * marks. The sheet is then expanded so the result is in view.
     */
    private void setupNearbyUsers(ArrayList<UserData> nearbyUsersResponse) {
        nearbyUsers = new ArrayList<>();

        if (nearbyUsersResponse != null) {
            nearbyUsers.addAll(nearbyUsersResponse);
        }

        adapter = new NearbyUsersAdapter(nearbyUsers, getActivity());
        rvNearby.setAdapter(adapter);

        if (nearbyUsersResponse != null && nearbyUsersResponse.size() > 0) {
            ctNoNearbyUsers.setVisibility(View.GONE);
            llNearby.setVisibility(View.VISIBLE);
        } else {
            ctNoNearbyUsers.setVisibility(View.VISIBLE);
            llNearby.setVisibility(View.GONE);
        }

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private ArrayList<UserData> getDummyNearbyUsers() {
        return new ArrayList<UserData>(5);
    }

    /**
     * Send-via uses whatever tab SHARE_VIA last recorded, so the field holds an email for tab 0 or
     * a phone number for tab 1. The QR card and its caption both export the QR card as an image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_send_bucket:
                // The bucket share goes through shareCardToOther only after the length and
                // self-share checks pass.
                if (validateBucketIdInput()) {
                    shareCardToOther(3, null);
                }
                break;

            case R.id.cb_send_nearby:
                // The send button sits in llNearby, shown only once setupNearbyUsers has made the
                // adapter.
                if (adapter.getCheckedUsersBucketIds().size() > 0) {
                    shareCardToOther(4, null);
                } else {
                    Toast.makeText(getActivity(), "No User Selected", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cb_send_via:
                if (!ceShareVia.getText().toString().isEmpty()) {
                    shareCardToOther(SHARE_VIA, null);
                } else {
                    ceShareVia.setError("Cannot be empty");
                }
                break;

            case R.id.ct_refresh_nearby:
                getLocationForNearby();
                break;

            case R.id.ll_share_email:
                updateShareViaUI(0);
                break;

            case R.id.ll_share_sms:
                updateShareViaUI(1);
                break;

            case R.id.ll_share_others:
                updateShareViaUI(2);
                break;
            case R.id.qr_card:
                createScreenShot(contentView);
                break;
            case R.id.share_card_text:
                createScreenShot(contentView);
                break;

            case R.id.ll_share_qrcode:
                updateShareViaUI(3);
                break;

            default:
                break;
        }
    }

    /**
     * Switches the share tab: the chosen tab gets its filled background and a white label, and the
     * others get their outline and colour. Tabs 0 and 1 show the input field and send button with
     * a matching hint and input type. Tab 2 hides the keyboard and opens the app-picker sheet as a
     * child fragment. Tab 3 hides the keyboard and requests the QR share.
     */
    private void updateShareViaUI(int shareType) {
        SHARE_VIA = shareType;

        switch (shareType) {
            case 0:
                llShareViaInput.setVisibility(View.VISIBLE);
                send_btn_layout.setVisibility(View.VISIBLE);
                qr_card.setVisibility(View.GONE);
                share_card_text.setVisibility(View.GONE);
                // The field is cleared on each switch so an email typed earlier is not sent as a
                // phone number, or the other way round.
                ceShareVia.setText("");
                ceShareVia.setHint(getResources().getString(R.string.enter_email_id_str));
                ceShareVia.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                llShareEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_email_filled));
                llShareSMS.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_sms_outline));
                llShareOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_others_outline));
                ll_share_qrcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_qrcode_outline));
                ct_share_qrcode.setTextColor(getResources().getColor(R.color.shareSheetOthers));
                ctShareEmail.setTextColor(Color.WHITE);
                ctShareSMS.setTextColor(getResources().getColor(R.color.shareSheetSMS));
                ctShareOthers.setTextColor(getResources().getColor(R.color.shareSheetOthers));
                qr_card.setVisibility(View.GONE);
                qr_loader.setVisibility(View.GONE);
                break;
            case 1:
                llShareViaInput.setVisibility(View.VISIBLE);
                send_btn_layout.setVisibility(View.VISIBLE);
                qr_card.setVisibility(View.GONE);
                ceShareVia.requestFocus();
                ceShareVia.setText("");
                ceShareVia.setHint("eg.9999999999");
                ceShareVia.setInputType(InputType.TYPE_CLASS_PHONE);
                llShareEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_email_outline));
                llShareSMS.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_sms_filled));
                llShareOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_others_outline));
                ll_share_qrcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_qrcode_outline));
                ct_share_qrcode.setTextColor(getResources().getColor(R.color.shareSheetOthers));
                ctShareEmail.setTextColor(getResources().getColor(R.color.shareSheetEmail));
                ctShareSMS.setTextColor(Color.WHITE);
                ctShareOthers.setTextColor(getResources().getColor(R.color.shareSheetOthers));
                qr_card.setVisibility(View.GONE);
                share_card_text.setVisibility(View.GONE);
                qr_loader.setVisibility(View.GONE);
                break;
            case 2:
                llShareViaInput.setVisibility(View.GONE);
                qr_card.setVisibility(View.GONE);
                share_card_text.setVisibility(View.GONE);
                llShareEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_email_outline));
                llShareSMS.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_sms_outline));
                llShareOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_others_filled));
                ll_share_qrcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_qrcode_outline));
                ct_share_qrcode.setTextColor(getResources().getColor(R.color.shareSheetOthers));
                ctShareEmail.setTextColor(getResources().getColor(R.color.shareSheetEmail));
                ctShareSMS.setTextColor(getResources().getColor(R.color.shareSheetSMS));
                ctShareOthers.setTextColor(Color.WHITE);
                qr_loader.setVisibility(View.GONE);

                // The keyboard is closed because no text input is shown on this tab.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);


                getActivity().getIntent().getStringExtra("message");

                if (getActivity() != null && isAdded()) {
                    cardShareLayoutBottomSheetFragment = new CardShareLayoutBottomSheetFragment();
                    cardShareLayoutBottomSheetFragment = CardShareLayoutBottomSheetFragment.getNewInstance();
                }

                // Shown through the child fragment manager, so the picker sheet belongs to this
                // dialog and goes away with it.
                cardShareLayoutBottomSheetFragment.show(getChildFragmentManager(), "CardShareLayoutFragment");

                break;

            case 3:
                llShareViaInput.setVisibility(View.GONE);
                qr_card.setVisibility(View.GONE);
                share_card_text.setVisibility(View.GONE);
                llShareEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_email_outline));
                llShareSMS.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_sms_outline));
                llShareOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_others_outline));
                ll_share_qrcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_via_qrcode_filled));
                ctShareEmail.setTextColor(getResources().getColor(R.color.shareSheetEmail));
                ctShareSMS.setTextColor(getResources().getColor(R.color.shareSheetSMS));
                ctShareOthers.setTextColor(getResources().getColor(R.color.shareSheetSMS));
                ct_share_qrcode.setTextColor(Color.WHITE);

                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(contentView.getWindowToken(), 0);

                // The QR card becomes visible only when the server answers with a URL.
                shareCardViaQr("0");
                break;
            default:
                break;

        }
    }

    /**
     * All three checks run, so one call can show more than one toast. Example: "AB12" has 4
     * characters, fewer than 6, so it is rejected. A six-character code equal to the stored "code"
     * preference is the user's own and is rejected too.
     */
    private boolean validateBucketIdInput() {
        boolean isValid = true;

        if (ceBucketId.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_bucket_id_str), Toast.LENGTH_SHORT).show();
            isValid = false;
        } else if (ceBucketId.getText().toString().length() < 6) {
            Toast.makeText(getActivity(), getString(R.string.enter_bucket_id_str), Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (preferenceManager.getPreferenceValues("code") != null) {
            if (ceBucketId.getText().toString().equals(preferenceManager.getPreferenceValues("code"))) {
                Toast.makeText(getActivity(), "Cannot Share Card With Yourself", Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Asks for fine and coarse location only when neither is granted and no rationale is due. When
     * a rationale is due, nothing is asked. The request is made on the activity, so its result
     * goes to the activity and not to this fragment's onRequestPermissionsResult.
     */
    public void initiateNearbyThread() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_GET_LOCATION);
            }
        }
    }

    /**
     * Takes the share message the server returned and opens the channel for shareOn: 0 email, 1
     * SMS, 2 the app in resolveInfo. It needs a network and an "isMyCard" argument; without that
     * argument it shows a toast and sends nothing. Any exception is only printed.
     */
    public void getShortenedUrl(String url, int shareOn, ResolveInfo resolveInfo, String message) {
        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {
                if (getArguments() != null && getArguments().containsKey("isMyCard")) {
                    boolean isMyCard = getArguments().getBoolean("isMyCard");
                    preferenceManager.putPreferenceBoolValues(PreferenceManager.isMyCard, isMyCard);

                    String shareBuddyId = ceShareVia.getText().toString();
                    preferenceManager.putPreferenceValues(PreferenceManager.sharedTo, shareBuddyId);

                    String[] emails = shareBuddyId.split(",");


                    new LongUrl(url);

                    // The server message uses "</br>" for line breaks. These become newlines
                    // because email and SMS bodies are plain text.
                    String replaceingliine = message.replaceAll("</br>", "\n");
                    replaceingliine.toString().replace("<br/>", "&nbsp");

                    pbShare.setVisibility(View.VISIBLE);
                    pbShare.setVisibility(View.GONE);
                    switch (shareOn) {
                        case 0:
                            sendEmail(emails, "My Business Card", replaceingliine.toString());
                            break;
                        case 1:
                            sendSms(shareBuddyId, replaceingliine.toString());
                            break;
                        case 2:
                            if (resolveInfo != null) {
                                shareTextUrl(replaceingliine.toString(), resolveInfo);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(), "Url shortening failed", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports the QR card as an image. The view's drawing cache is copied before the cache is
     * turned off, so the bitmap stays valid. RGB_565 drops the alpha channel. The PNG is written
     * to businesscard.png in the cache directory, replacing the previous one each time. It is
     * shared through the app's FileProvider authority with a read grant, so the receiving app can
     * open the content URI.
     */
    public void createScreenShot(View v) {
        Bitmap bitmap;
        try {
            if (getActivity() != null) {
                CardView qr_card=contentView.findViewById(R.id.qr_card);
                qr_card.setDrawingCacheEnabled(true);
                qr_card.buildDrawingCache(true);
                bitmap = qr_card.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
                qr_card.setDrawingCacheEnabled(false); // clear drawing cache

                File file = new File(getActivity().getCacheDir(), "businesscard.png");
                FileOutputStream fOut = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                file.setReadable(true, false);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.ct.linkcardapp.provider", file));
                // The later image type replaces the earlier text type, so the chooser lists apps
                // that accept images.
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, "Share Image"), 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This function is used to send SMS to the given number by intent.
     */
    public void sendSms(final String mobileno, final String msg) {
        // Tries the messaging app through its MIME type first. If nothing resolves it, the
        // fallback uses an sms: URI, which most SMS apps handle.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", mobileno);
        intent.putExtra("sms_body", msg);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("address", mobileno);
            smsIntent.putExtra("sms_body", msg);
            startActivity(smsIntent);
        }
    }

    /**
     * This function is used to send email by particular email client installed in device by intent.
     */
    public void sendEmail(final String[] address, final String subject, final String text) {

        // setData clears the type set just before it, so matching is by the mailto: scheme and the
        // chooser offers only email apps. When none is installed, a toast is shown instead of
        // starting an activity.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("*/*");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        else
            Toast.makeText(getActivity(), "No suitable app found!", Toast.LENGTH_SHORT).show();
    }

    /**
     * This method is used to share data on particular application installed in devices.
     */
    private void shareTextUrl(String message, ResolveInfo resolveInfo) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        // Setting the package sends the text straight to the app the user chose, with no chooser.
        share.setPackage(resolveInfo.activityInfo.packageName);

        startActivity(share);
    }

    /**
     * This method is used to show the different intent modes of social media like gmail,facebook,chrome etc.
     **/
    private void openShareDialog() {
        // Lists every activity that accepts plain-text ACTION_SEND, with labels and icons gathered
        // in the same order as activities. The tapped index then maps back to its ResolveInfo.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        ArrayList<String> appNames = new ArrayList<String>();
        ArrayList<Drawable> appIcons = new ArrayList<>();

        for (ResolveInfo info : activities) {
            appNames.add(info.loadLabel(getActivity().getPackageManager()).toString());
            appIcons.add(info.loadIcon(getActivity().getPackageManager()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Complete Action using...");
        builder.setItems(appNames.toArray(new CharSequence[appNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User clicked on an app
                ResolveInfo info = activities.get(which);
                // Each known package sets the label sent to the server as apiMessage. Some also
                // set apimessageNumber and call shareCard(2, info). The rest, and any unknown
                // package (labelled "none"), only set the label and start no share.
                switch (info.activityInfo.packageName) {

                    case "com.facebook.katana":
                        apiMessage = "sent via facebook";
                        apimessageNumber = 3;
                        shareCard(2, info);
                        break;
                    case "com.android.chrome":
                        apiMessage = "sent via chrome";
                        break;
                    case "com.google.android.gm":
                        apiMessage = "sent via gmail";
                        apimessageNumber = 1;
                        shareCard(2, info);
                        break;
                    case "com.google.android.apps.plus":
                        apiMessage = "sent via google plus";
                        break;
                    case "com.whatsapp":
                        apiMessage = "sent via whatsapp";
                        apimessageNumber = 4;
                        shareCard(2, info);
                        break;
                    case "com.twitter.android":
                        apiMessage = "sent via twitter";
                        apimessageNumber = 6;
                        shareCard(2, info);
                        break;
                    case "com.skype.raider":
                        apiMessage = "sent via skype";
                        apimessageNumber = 7;
                        shareCard(2, info);
                        break;
                    case "com.lenovo.anyshare.gps":
                        apiMessage = "sent via shareit";
                        break;
                    case "com.google.android.apps.docs":
                        apiMessage = "sent via google drive";
                        break;
                    case "com.linkedin.android":
                        apiMessage = "sent via linkedin";
                        apimessageNumber = 8;
                        shareCard(2, info);
                        break;
                    case "com.instagram.android":
                        apiMessage = "sent via instagram";
                        break;
                    case "com.yahoo.mobile.client.android.mail":
                        apiMessage = "sent via yahoo";
                        apimessageNumber = 1;
                        shareCard(2, info);
                        break;
                    default:
                        apiMessage = "none";
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends the coordinates as strings, with a fixed "0" argument, to the send/receive endpoint.
     * It needs a stored userID and access token; without them no request is made and the list is
     * left unchanged. Every response path, failure included, ends in setupNearbyUsers, so the
     * empty state is always refreshed. Without a network the list is cleared and a login snackbar
     * is shown.
     */
    private void getNearbyUsers(final String latitude, final String longitude) {
        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {
                if (preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<SendRecvResponse> sendRecvResponseCall = ApiClientMain.getApiClient().sendRecvCard(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            "0",
                            latitude,
                            longitude
                    );

                    pbShare.setVisibility(View.VISIBLE);

                    sendRecvResponseCall.enqueue(new Callback<SendRecvResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<SendRecvResponse> call, @NonNull Response<SendRecvResponse> response) {
                            pbShare.setVisibility(View.GONE);
                            ArrayList<UserData> nearbyUsers = new ArrayList<>();

                            if (response.body() != null) {
                                // A status other than 1 leaves the list empty, so the "no nearby
                                // users" text shows. A null body also shows a retry toast.
                                if (response.body().getStatus() == 1) {
                                    nearbyUsers = response.body().getUsersList();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                            }

                            setupNearbyUsers(nearbyUsers);
                        }

                        @Override
                        public void onFailure(@NonNull Call<SendRecvResponse> call, @NonNull Throwable t) {
                            pbShare.setVisibility(View.GONE);
                            setupNearbyUsers(null);
                        }
                    });
                }
            } else {
                setupNearbyUsers(null);
                SnackBarUse.showLoginSnackBar(getActivity(), contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server for the card's share URL, sent with share type "1", the label "Qr Code" and
     * the current bucket and share-via inputs. When a URL comes back, it renders the QR image from
     * that URL and fills the printable card from userDetails. The request needs a network, an
     * access token, a userID and a non-empty CARD_ID; otherwise nothing is sent, or a no-internet
     * toast is shown.
     */
    public void shareCardViaQr(String shareOn) {
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            int sharetypes = 1;
            String shareBuddyId = ceShareVia.getText().toString();

            if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                    !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                    preferenceManager.getPreferenceValues("userID") != null &&
                    !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                if (CARD_ID != null && !CARD_ID.isEmpty()) {
                    Call<NormalResponse> shareViaCardCall = ApiClientMain.getApiClient().shareViaCard
                            (preferenceManager.getPreferenceValues("accesstoken"),
                                    preferenceManager.getPreferenceValues("userID"),
                                    CARD_ID,
                                    ceBucketId.getText().toString(),
                                    sharetypes + "",
                                    "0",
                                    "Qr Code",
                                    shareBuddyId
                            );
                    pbShare.setVisibility(View.VISIBLE);
                    shareViaCardCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<NormalResponse> call, @NonNull Response<NormalResponse> response) {
                            qr_loader.setVisibility(View.GONE);


                            if (response.body() != null && response.body().getUrl() != null) {
                                // Newlines are stripped from the returned URL because they would
                                // break the query string built around it.
                                String qrImageUrl = ConstantMethods.host("https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=") + response.body().getUrl().replaceAll("\n", "");
                                Glide.with(CardShareBottomDialog.this).load(qrImageUrl).into(qr_image);


                                if (userDetails != null) {
                                    send_btn_layout.setVisibility(View.GONE);
                                    qr_card.setVisibility(View.VISIBLE);
                                    share_card_text.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );

                                    person_name_text.setText(userDetails.getPersonName());
                                    // The line count is known only after layout, so the check runs
                                    // in a posted Runnable. A wrapped name gets a 7 dp top margin
                                    // on the bottom block, and a single line gets 25 dp, which
                                    // keeps the card's height about the same.
                                    person_name_text.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (person_name_text.getLineCount() > 1) {
                                                params.setMargins(
                                                        params.leftMargin,
                                                        (int) convertDpToPixel(7f, getActivity()),
                                                        params.rightMargin,
                                                        params.bottomMargin
                                                );
                                                bottom_layout.setLayoutParams(params);
                                            } else {
                                                params.setMargins(
                                                        params.leftMargin,
                                                        (int) convertDpToPixel(25f, getActivity()),
                                                        params.rightMargin,
                                                        params.bottomMargin
                                                );
                                                bottom_layout.setLayoutParams(params);
                                            }
                                        }
                                    });

                                    person_designation_text.setText(userDetails.getDesignation());

                                    person_company_text.setText(userDetails.getCompanyName());


                                    if (!TextUtils.isEmpty(userDetails.getMobNo())) {
                                        person_mobile_text.setText(userDetails.getMobNo());
                                    } else {
                                        // Without a mobile number the QR area is cut to 110 dp
                                        // high and the mobile row hidden, so the card does not
                                        // keep an empty gap.
                                        qr_image_layout.getLayoutParams().height = (int) convertDpToPixel(110f, getActivity());
                                        qr_image_layout.requestLayout();
                                        person_mobile_layout.setVisibility(View.GONE);
                                    }


                                    if (!TextUtils.isEmpty(userDetails.getEmailID())) {
                                        person_email_text.setText(userDetails.getEmailID());
                                    } else {
                                        person_email_layout.setVisibility(View.GONE);
                                    }

                                }
                                share_other_text_layout.setVisibility(View.VISIBLE);

                                // A card with isOfficial "1" hides the share-via caption.
                                if (userDetails.getIsOfficial().equals("1")) {
                                    share_via_text.setVisibility(View.GONE);
                                }


                                pbShare.setVisibility(View.GONE);
                                qr_image_layout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<NormalResponse> call, @NonNull Throwable t) {
                            qr_image.setVisibility(View.GONE);
                            qr_loader.setVisibility(View.GONE);
                            pbShare.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_str), Toast.LENGTH_SHORT).show();
            pbShare.setVisibility(View.GONE);
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. Example: 25 dp on a 480 dpi screen gives 25
     * × 480 / 160 = 75 px. The result is a float, and callers cast it to int.
     */
    public static float convertDpToPixel(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }


    /**
     * A view counts as having an image when it has a drawable and, for a BitmapDrawable, when that
     * drawable's bitmap is not null.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * Posts a share to the server for the channel in shareOn: 0 email, 1 SMS, 2 another app, 3
     * bucket code, 4 nearby users. Email and SMS send share type "1" or "2"; the others send "0".
     * Bucket and nearby fill bucketCode. The call also sends the selected language, a device
     * model/brand/OS string and the share-via input. A blocking progress dialog stays up until the
     * call ends.
     */
    public void shareCardToOther(int shareOn, ResolveInfo resolveInfo) {
        // The card counts as the user's own ("1") when the stored userID equals the stored
        // cardUserId. TextUtils.equals is also true when both are null.
        isMyCard = "0";
        if (TextUtils.equals(preferenceManager.getPreferenceValues("userID"),
                preferenceManager.getPreferenceValues("cardUserId"))) {
            isMyCard = "1";
        }

        String shareTypes = "0";
        String shareBuddyId = ceShareVia.getText().toString();

        String bucketCode = "";
        switch (shareOn) {
            case 0:
                //email
                shareTypes = "1";
                apiMessage = "sent via email";
                break;
            case 1:
                //sms
                shareTypes = "2";
                apiMessage = "sent via sms";
                break;
            case 2:
                //others
                apiMessage = "sent via other app";
                break;
            case 3:
                //shareviabucket
                bucketCode = ceBucketId.getText().toString();
                preferenceManager.putPreferenceValues(PreferenceManager.BucketId, bucketCode);
                apiMessage = "sent via bucket code";
                break;
            case 4:
                //nearby
                apiMessage = "sent via nearby";
                String codesList = "";

                // Each id overwrites the bucketCode preference, so only the last one stays stored.
                // The ids are joined with a trailing comma that the substring then drops.
                for (String bucketId : adapter.getCheckedUsersBucketIds()) {
                    preferenceManager.putPreferenceValues(PreferenceManager.bucketCode, bucketId);
                    codesList += bucketId + ",";
                }

                // Example: ids "A1" and "B2" build "A1,B2,", which becomes "A1,B2". The list must
                // not be empty, or substring gets -1 and throws; the nearby send button checks
                // this first.
                bucketCode = codesList.substring(0, codesList.length() - 1);

                break;
            default:
                break;
        }

        if (getActivity() != null && NetworkInfo.isNetworkAvailable(getActivity())) {
            if (!TextUtils.isEmpty(preferenceManager.getPreferenceValues("accesstoken")) &&
                    !TextUtils.isEmpty(preferenceManager.getPreferenceValues("userID")) &&
                    !TextUtils.isEmpty(CARD_ID)) {

                String AccessToken = !TextUtils.isEmpty(preferenceManager.getPreferenceValues("accesstoken")) ?
                        preferenceManager.getPreferenceValues("accesstoken") : "";

                String UserId = !TextUtils.isEmpty(preferenceManager.getPreferenceValues("userID")) ?
                        preferenceManager.getPreferenceValues("userID") : "";

                String ShareType = !TextUtils.isEmpty(shareTypes) ?
                        shareTypes : "";

                String CardId = !TextUtils.isEmpty(CARD_ID) ?
                        CARD_ID : "";

                String IsMyCard = !TextUtils.isEmpty(isMyCard) ?
                        isMyCard : "";

                String ShareMedia = 1 + "";
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getResources().getString(R.string.please_wait_str));
                progressDialog.setCancelable(false);
                progressDialog.show();

                android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());

                // The language preference is sent as stored. It may be null when never set.
                String LanguageSelected = preferenceManager.getPreferenceValues("selectedIosLang");

                String msg = "model=" + Build.MODEL + "," + "Brand=" + Build.BRAND + "," + "Os version=" + Build.VERSION.RELEASE;

                qr_loader.setVisibility(View.VISIBLE);
                otherShareLoader.setVisibility(View.GONE);
                Call<SharecardToOtherResponse> shareViaCard = ApiClientMain.getApiClient().
                        shareCardToOther(AccessToken, UserId, LanguageSelected, ShareType,
                                CardId, IsMyCard, bucketCode, ShareMedia, apiMessage, msg, shareBuddyId);
                shareViaCard.enqueue(new Callback<SharecardToOtherResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SharecardToOtherResponse> call, @NonNull Response<SharecardToOtherResponse> response) {
                        otherShareLoader.setVisibility(View.GONE);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only status 1 counts as success; a refused share shows the server's
                        // message, and a transport failure the retry toast.
                        if (response.body() != null && response.body().getStatus() != 1) {
                            qr_loader.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Card Sharing Failed, " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if ((response.body() != null)) {
                            qr_loader.setVisibility(View.GONE);
                            preferenceManager.putPreferenceValues("my_primary", CARD_ID);
                            String url = "";
                            String shareMessage = "";
                            if (!TextUtils.isEmpty(response.body().getUrl())) {
                                url = response.body().getUrl();
                            }
                            if (!TextUtils.isEmpty(response.body().getShareMessage())) {
                                shareMessage = response.body().getShareMessage();
                            }
                            // The returned URL is kept so setupDialog can read it on the next
                            // opening.
                            preferenceManager.putPreferenceValues(PreferenceManager.shortenedUrl, response.body().getUrl());
                            // Email, SMS and other apps go on to open their intent with the
                            // server's share message. For another app, nothing opens when no app
                            // was given. Bucket and nearby shares finish here by dismissing the
                            // sheet.
                            switch (shareOn) {
                                case 0:
                                    //email
                                    getShortenedUrl(url, shareOn, null, shareMessage);
                                    break;
                                case 1:
                                    //sms
                                    getShortenedUrl(url, shareOn, null, shareMessage);
                                    break;
                                case 2:
                                    //others
                                    if (resolveInfo != null) {
                                        getShortenedUrl(url, shareOn, resolveInfo, shareMessage);

                                    }
                                    break;
                                case 3:
                                    // Also known as share via bucket code
                                    Toast.makeText(getActivity(), "Card Shared Successfully", Toast.LENGTH_LONG).show();
                                    dismiss();
                                    break;
                                case 4:
                                    //nearby
                                    Toast.makeText(getActivity(), "Card Shared Successfully", Toast.LENGTH_LONG).show();
                                    dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SharecardToOtherResponse> call, @NonNull Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        qr_loader.setVisibility(View.GONE);
                        otherShareLoader.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {
            qr_loader.setVisibility(View.GONE);
            otherShareLoader.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_str), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Posts the share to the share-via endpoint, used by openShareDialog with shareOn 2. It builds
     * bucketCode and the share type the same way shareCardToOther does, and sends the apiMessage
     * already set by the caller. On status 1 it stores the card as "my_primary" and the returned
     * URL. Only bucket and nearby shares then show success and dismiss; other channels open
     * nothing here.
     */
    public void shareCard(int shareOn, ResolveInfo resolveInfo) {
        int shareTypes = 0;

        // Holds a phone number on the SMS tab or email addresses on the email tab.
        String shareViaEmailId = ceShareVia.getText().toString(); // Either Mobile during SMS or Email during Email
        String bucketCode = "";

        switch (shareOn) {
            case 0:
                //email
                shareTypes = 1;
                break;
            case 1:
                //sms
                shareTypes = 2;
                break;
            case 2:
                //others
                break;
            case 3:
                //shareviabucket
                bucketCode = ceBucketId.getText().toString();
                preferenceManager.putPreferenceValues(PreferenceManager.BucketId, bucketCode);
                break;
            case 4:
                //nearby
                String codesList = "";

                for (String bucketId : adapter.getCheckedUsersBucketIds()) {
                    preferenceManager.putPreferenceValues(PreferenceManager.bucketCode, bucketId);
                    codesList += bucketId + ",";
                }

                // The same trailing-comma trim as in shareCardToOther, so it also needs at least
                // one checked user.
                bucketCode = codesList.substring(0, codesList.length() - 1);

                break;

            default:
                break;
        }


        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {

                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null &&
                        !(preferenceManager.getPreferenceValues("userID").isEmpty()) &&
                        CARD_ID != null && !CARD_ID.isEmpty()) {

                    Call<NormalResponse> shareViaCardCall = ApiClientMain.getApiClient().shareViaCard
                            (
                                    preferenceManager.getPreferenceValues("accesstoken"),
                                    preferenceManager.getPreferenceValues("userID"),
                                    CARD_ID,
                                    bucketCode,
                                    1 + "",
                                    shareTypes + "",
                                    apiMessage,
                                    shareViaEmailId
                            );
                    pbShare.setVisibility(View.VISIBLE);
                    shareViaCardCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<NormalResponse> call, @NonNull Response<NormalResponse> response) {
                            pbShare.setVisibility(View.GONE);

                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                preferenceManager.putPreferenceValues("my_primary", CARD_ID);
                                response.body().getUrl();
                                preferenceManager.putPreferenceValues(PreferenceManager.shortenedUrl, response.body().getUrl());
                                switch (shareOn) {
                                    case 3:
                                        // Also known as share via bucket code
                                        Toast.makeText(getActivity(), "Card Shared Successfully", Toast.LENGTH_LONG).show();
                                        dismiss();
                                        break;
                                    case 4:
                                        //nearby
                                        Toast.makeText(getActivity(), "Card Shared Successfully", Toast.LENGTH_LONG).show();
                                        dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Only status 0 shows the server's failure message. Any status other
                            // than 0 or 1 shows nothing.
                            if (response != null && response.body() != null && response.body().getStatus().equals(0)) {
                                Toast.makeText(getActivity(), "Card Sharing Failed, " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<NormalResponse> call, @NonNull Throwable t) {
                            pbShare.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Card Sharing Failed", Toast.LENGTH_SHORT).show();

                        }
                    });
                }

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_str), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener is told on every teardown of the view, whether the user dismissed the sheet
        // or a share completed.
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Lets the host react when the sheet's view is destroyed; register it with setDismissListener
     * before showing.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
