/*
 * Shows one business card read-only and turns its contact rows into outgoing intents. onCreate
 * picks the card data from the extras, binds the views and row click listeners, then calls
 * setAdditionalInfo, which fills only the non-empty fields and makes social rows visible. When
 * only an ID was passed, getCardById fetches the card and runs setAdditionalInfo again. The dial,
 * website and Twitter helpers read the text on screen; the other social helpers read userDetails
 * directly, building an app-scheme or explicit-component intent with a web fallback.
 */
package com.ct.linkcardapp.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardNotificationResponse;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.gps.GpsTracker;
import com.ct.linkcardapp.network.ApiClientMain;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only view of one card. The card comes from the CARD_VIEW or UserDetails extra, or is
 * loaded by its CARD_ID extra (a push gives only the ID), and each contact row opens the matching
 * dial, web or app intent.
 */
public class SharedCardActivity extends BaseActivity implements View.OnClickListener
{

    ImageView companyLogo, scanCardImage, cardBackButton, companyBackgroundPic;
    CardView scanCardView, cardSharedUrl, cardSharedLocation, cardIntroMessage, sharedCardNotes;
    EditText introMessage, sharedUrl, sharedLocation, cardNote;
    ToggleButton gpsToggleButton;
    GpsTracker gpsTracker;
    double latitude, longitude;
    TextView scannedImageCancel, userName, userRole, userMobileNo, userEmailId, userWebsite, userCompany, userTwitter, userFacebook, userSkype, userLinkedin, userGoogle, userYoutube;
    LinearLayout parentCardDetailLayout, websiteLL, messageLL, phoneLL, twitterLL, skypeLL, linkedinLL, googleLL, youtubeLL, facebookLL;
    /**
     * Null when no extras are given at all, and an empty CardData when the extras carry none of
     * the card keys. getCardById replaces it with the fetched card.
     */
    CardData userDetails;
    PreferenceManager preferenceManager;
    final int RESULT_EDIT_PROFILE = 1;

    String notification = "no";
    boolean myCard;

    RelativeLayout scannedImageView;
    /**
     * Set only when the extras hold CARD_ID but neither card parcel; onCreate loads that card once
     * the views are bound.
     */
    String cardIdToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_card);
        preferenceManager = new PreferenceManager(this);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            // Extras are checked in the order CARD_VIEW, UserDetails, CARD_ID, so a parcel wins
            // over an ID when both are present. A parcel with a non-empty card ID also stores that
            // ID under the cardID preference.
            if (bundle.getParcelable("CARD_VIEW") != null) {
                userDetails = bundle.getParcelable("CARD_VIEW");
                if (userDetails.getCardID() != null && !userDetails.getCardID().isEmpty())
                    preferenceManager.putPreferenceValues("cardID", userDetails.getCardID());
            } else if (bundle.getParcelable("UserDetails") != null) {
                userDetails = bundle.getParcelable("UserDetails");

                if (userDetails.getCardID() != null && !userDetails.getCardID().isEmpty())
                    preferenceManager.putPreferenceValues("cardID", userDetails.getCardID());
            } else if (bundle.getString("CARD_ID") != null) {
                cardIdToLoad = bundle.getString("CARD_ID");
            } else userDetails = new CardData();

            // MY_CARD is read whichever card key was found; a missing key reads as false.
            if (bundle.getBoolean("MY_CARD"))
                myCard = true;
        }

        userName = (TextView) findViewById(R.id.cardUserName);
        userRole = (TextView) findViewById(R.id.cardUserProfession);
        companyLogo = (ImageView) findViewById(R.id.cardProfilePic);
        companyBackgroundPic = (ImageView) findViewById(R.id.cardBackgroundPic);
        userMobileNo = (TextView) findViewById(R.id.cardAddMobileTextView);
        userEmailId = (TextView) findViewById(R.id.cardAddEmailTextView);
        userWebsite = (TextView) findViewById(R.id.cardAddWebsiteTextView1);
        userCompany = (TextView) findViewById(R.id.cardAddCompanyTextView1);
        userTwitter = (TextView) findViewById(R.id.cardAddTwitterTextView1);
        userFacebook = (TextView) findViewById(R.id.cardAddFacebookTextView);
        userSkype = (TextView) findViewById(R.id.cardAddSkypeTextView);
        userLinkedin = (TextView) findViewById(R.id.cardAddLinkedinTextView);
        userGoogle = (TextView) findViewById(R.id.cardAddGmailTextView);
        userYoutube = (TextView) findViewById(R.id.cardAddYoutubeTextView);
        parentCardDetailLayout = (LinearLayout) findViewById(R.id.parentCardDetailLayout);
        phoneLL = (LinearLayout) findViewById(R.id.mobilell);
        phoneLL.setOnClickListener(this);

        messageLL = (LinearLayout) findViewById(R.id.messagell);
        messageLL.setOnClickListener(this);

        websiteLL = (LinearLayout) findViewById(R.id.websitell);
        websiteLL.setOnClickListener(this);

        twitterLL = (LinearLayout) findViewById(R.id.twitterLL);
        twitterLL.setOnClickListener(this);
        linkedinLL = (LinearLayout) findViewById(R.id.linkedinLL);
        linkedinLL.setOnClickListener(this);
        skypeLL = (LinearLayout) findViewById(R.id.skypeLL);
        skypeLL.setOnClickListener(this);
        googleLL = (LinearLayout)findViewById(R.id.googleLL);
        googleLL.setOnClickListener(this);
        youtubeLL = (LinearLayout)findViewById(R.id.youtubeLL);
        youtubeLL.setOnClickListener(this);
        facebookLL = (LinearLayout)findViewById(R.id.facebookLL);
        facebookLL.setOnClickListener(this);
        // Runs before any fetch, so when only a CARD_ID was given, userDetails is still null here
        // and nothing is filled until getCardById's reply.
        setAdditionalInfo(userDetails);
        if (cardIdToLoad != null)
            getCardById(cardIdToLoad);
    }

    /**
     * Loads the card of a lone CARD_ID and shows it; its ID is saved under "cardID" as for a card
     * from the extras.
     */
    private void getCardById(final String cardId) {
        // Unlike ShareDetails, this request is sent without checking network state or whether a
        // token is stored.
        ApiClientMain.getApiClient().getCardById(preferenceManager.getPreferenceValues("accesstoken"),
                preferenceManager.getPreferenceValues("userID"), cardId).enqueue(new Callback<CardNotificationResponse>() {
            @Override
            public void onResponse(Call<CardNotificationResponse> call, Response<CardNotificationResponse> response) {
                // Needs status 1 and non-null data. Any other reply, or a network failure, leaves
                // the screen and the cardID preference unchanged.
                if (response.body() != null && response.body().getStatus().equals(1) && response.body().getData() != null) {
                    userDetails = response.body().getData();
                    preferenceManager.putPreferenceValues("cardID", cardId);
                    setAdditionalInfo(userDetails);
                }
            }

            @Override
            public void onFailure(Call<CardNotificationResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.mobilell:
                mobileCall();
                break;
            case R.id.messagell:
                break;
            case R.id.websitell:
                websiteCall();
                break;
            case R.id.twitterLL:
                openTwitter();
                break;
            case R.id.linkedinLL:
                openLinkedin();
                break;
            case R.id.skypeLL:
                openSkype();
                break;
            case R.id.googleLL:
                openGoogle();
                break;
            case R.id.youtubeLL:
                openYoutube();
                break;
            case R.id.facebookLL:
                openFacebook();
                break;
            case R.id.cardBackButton:
                // A card of type "0" leads to FolderActivity. Any other type, or no card, opens
                // Home with backToCard set to "yes". Both paths finish this activity.
                if (userDetails != null && userDetails.getCardType().equals("0"))
                {
                   startActivity(new Intent(this, FolderActivity.class));
                    finish();
                }
                else {
                    Intent intent = new Intent(this, Home.class);
                    intent.putExtra("backToCard", "yes");
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void mobileCall() {
        try {
            // Dials the number shown, which setAdditionalInfo limits to the first of several
            // comma-separated numbers. ACTION_DIAL only fills in the dialer, so no call permission
            // is used.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", userMobileNo.getText().toString(), null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void emailCall() {
    }

    private void websiteCall() {
        Intent intent = null;
        if (!userWebsite.getText().toString().startsWith("http") && !userWebsite.getText().toString().startsWith("https")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + userWebsite.getText().toString()));
        } else
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userWebsite.getText().toString()));
        startActivity(intent);
    }

    private void openTwitter() {
        Intent intent = null;
        try {// get the Twitter app if possible
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + userTwitter.getText().toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + userTwitter.getText().toString()));
        }
        startActivity(intent);
    }

    private void openLinkedin() {
        // in app call
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://add/%@" + userDetails.getLinkedInUrl()));
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // An empty list means no installed activity handles the app URI, so the web profile URL,
        // with the same value as id, is opened instead.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty())
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.linkedin.com/profile/view?id=" + userDetails.getLinkedInUrl()));
        startActivity(intent);
    }

    private void openGoogle() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The explicit class makes startActivity throw ActivityNotFoundException when that
            // package is missing; the catch turns this into a web page URL ending in "/posts".
            intent.setClassName("com.google.android.apps.plus",
                    "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", userDetails.getGoogleUrl());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Google+ app is not installed
            // Opens Google+ page

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + userDetails.getGoogleUrl() + "/posts"));
            startActivity(intent);
        }
    }

    private void openSkype() {
        try {
            Intent sky = new Intent(Intent.ACTION_VIEW);
            // There is no web fallback here: if the component is missing, the exception is printed
            // and nothing opens.
            sky.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            sky.setData(Uri.parse("skype:" + userDetails.getSkypeID() + "?chat"));
            startActivity(sky);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openYoutube() {
        // Both intents are built up front from the same stored value; the web one is used only
        // when no activity handles the vnd.youtube URI.
        Uri appUri = Uri.parse("vnd.youtube:" + userDetails.getYoutubeUrl());
        Intent appIntent = new Intent(Intent.ACTION_VIEW, appUri);
        Uri webUri = Uri.parse("http://www.youtube.com/watch?v=" + userDetails.getYoutubeUrl());
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(webIntent);
        }
    }

    private void openFacebook() {
        // Starts the app profile URI when the Facebook package is installed, otherwise the web
        // page.
        Intent facebookIntent = getFBIntent(getApplicationContext(), userDetails.getFacebookUrl());
        if (facebookIntent != null) {
            startActivity(facebookIntent);
        }
    }

    /**
     * Fills each view only from a non-empty value, so missing fields keep whatever the layout or
     * an earlier call put there; a null card changes nothing. This method only makes social rows
     * visible and does not hide any.
     */
    public void setAdditionalInfo(CardData data)
    {
        if (data != null) {
            if (data.getLogo() != null && data.getLogo().isEmpty() == false)
                Picasso.with(this).load(data.getLogo()).into(companyLogo);
            if (data.getBanner() != null && !data.getBanner().isEmpty())
                Picasso.with(this).load(data.getBanner()).into(companyBackgroundPic);
            if (data.getPersonName() != null && !data.getPersonName().isEmpty())
                userName.setText(data.getPersonName());
            if (data.getDesignation() != null && !data.getDesignation().isEmpty())
            {
                // The role reads as designation plus company, as in "Manager At Acme". With no
                // designation the role stays unset even when a company exists.
                if (data.getCompanyName() != null && !data.getCompanyName().isEmpty())
                    userRole.setText(data.getDesignation() + " At " + data.getCompanyName());
                else
                    userRole.setText(data.getDesignation());
            }
            if (data.getMobNo() != null && !data.getMobNo().isEmpty())
            {
                // Only the first of several comma-separated numbers is shown, so "123,456" shows
                // "123", and that is the number mobileCall dials.
                if (data.getMobNo().contains(","))
                    userMobileNo.setText(data.getMobNo().split(",")[0]);
                else
                    userMobileNo.setText(data.getMobNo());
            }
            if (data.getEmailID() != null && !data.getEmailID().isEmpty())
                userEmailId.setText(data.getEmailID());
            if (data.getWebsite() != null && !data.getWebsite().isEmpty())
                userWebsite.setText(data.getWebsite());
            if (data.getCompanyName() != null && !data.getCompanyName().isEmpty())
                userCompany.setText(data.getCompanyName());
            if (data.getTwitterUrl() != null && !data.getTwitterUrl().isEmpty())
            {
                userTwitter.setText(data.getTwitterUrl());
                twitterLL.setVisibility(View.VISIBLE);
            }
            if (data.getLinkedInUrl() != null && !data.getLinkedInUrl().isEmpty())
            {
                userLinkedin.setText(data.getLinkedInUrl());
                linkedinLL.setVisibility(View.VISIBLE);
            }
            if (data.getFacebookUrl() != null && !data.getFacebookUrl().isEmpty())
            {
                userFacebook.setText(data.getFacebookUrl());
                facebookLL.setVisibility(View.VISIBLE);

            }
            if (data.getSkypeID() != null && !data.getSkypeID().isEmpty())
            {
                userSkype.setText(data.getSkypeID());
                skypeLL.setVisibility(View.VISIBLE);
            }
            if (data.getGoogleUrl() != null && !data.getGoogleUrl().isEmpty())
            {
                userGoogle.setText(data.getGoogleUrl());
                googleLL.setVisibility(View.VISIBLE);
            }
            if (data.getYoutubeUrl() != null && !data.getYoutubeUrl().isEmpty())
            {
                userYoutube.setText(data.getYoutubeUrl());
                youtubeLL.setVisibility(View.VISIBLE);
            }

        }
    }

    private Intent getFBIntent(Context ctx, String path) {
        try {
            ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String scheme = "fb://profile/" + path;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        } catch (Exception e) {
            String scheme = "https://www.facebook.com/" + path;

            return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        }
    }
}
