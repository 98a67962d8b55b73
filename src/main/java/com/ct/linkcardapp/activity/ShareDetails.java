/*
 * Lets the user edit and send a share message for one card. onCreate reads the cardId and intro
 * extras and asks the server for the card's share URL and share ID; the reply fills the URL and
 * intro fields. The GPS toggle can fill the location field from a reverse-geocoded position.
 * Pressing share copies the non-empty fields into shareDetails and then into the intro, URL and
 * location strings, reports the share to the server and opens a text chooser, and the chooser's
 * return finishes the activity. Cancel, up and back all return result code 35, but only back
 * attaches the details and card ID.
 */
package com.ct.linkcardapp.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.ShareCardDetails;
import com.ct.linkcardapp.Util.SharedUrl;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.gps.GpsTracker;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.Util.Utility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareDetails extends BaseActivity implements View.OnClickListener{

    EditText profileIntroMessage,sharedUrlEditText,sharedLocation;
    Button sharedButton,shareCancel;
    ToggleButton gpsToggleButton;
    /**
     * The tracker is created only when the toggle is turned on with fine location permission
     * granted; latitude and longitude hold the last position read from it.
     */
    GpsTracker gpsTracker;double latitude,longitude;
    PreferenceManager preferenceManager;
    /**
     * These three strings are what goes into the shared text. shareId is set only by
     * callWebServiceGetCardUrl: the server's ID as text on success, or "" on failure or when there
     * is no network.
     */
    String introMessage ="",shareUrl = "",shareLocation ="",shareId;
    String cardId;
    /**
     * Static, so its value is shared by every instance of the activity and kept for as long as the
     * process lives. It is set to true when share is pressed and read through getClickShare.
     */
    static boolean clickedShare;
    /**
     * Holds the values the user typed and the URL from the server. setTheValue only writes
     * non-empty fields, so a field the user cleared keeps its earlier value here.
     */
    ShareCardDetails shareDetails = new ShareCardDetails();
    /**
     * Request code for the chooser. onActivityResult finishes the activity when a result with this
     * code comes back, whatever the result code is.
     */
    final int RESULT_CODE_SHARE = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_details);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("Sharing Details");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        preferenceManager = new PreferenceManager(this);
        // The default intro is only set when the caller passes no cardIntro or an empty one; a
        // non-empty cardIntro becomes the intro.
        if (getIntent().getExtras() != null) {
            cardId = getIntent().getStringExtra("cardId");
            if (getIntent().getStringExtra("cardIntro") == null || getIntent().getStringExtra("cardIntro").isEmpty())
            introMessage = "Hello, open the link to see my business card via Linkcards.";
            else introMessage = getIntent().getStringExtra("cardIntro");
            // The request starts before the views are looked up. Retrofit delivers its reply on
            // the main thread after onCreate returns, so the edit texts used in the callback are
            // assigned by then.
            callWebServiceGetCardUrl(cardId);
        }
        profileIntroMessage = (EditText) findViewById(R.id.introMessage);
        sharedUrlEditText = (EditText) findViewById(R.id.sharedUrl);
        sharedLocation = (EditText) findViewById(R.id.sharedLocation);
        sharedButton = (Button) findViewById(R.id.shareButton);
        gpsToggleButton = (ToggleButton)findViewById(R.id.gpstoggle);
        shareCancel = (Button)findViewById(R.id.shareCancel);
        gpsToggleButton.setOnClickListener(this);
        sharedButton.setOnClickListener(this);
        shareCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.gpstoggle:
                locationFromMap(view);
                break;
            case R.id.shareButton:
                // Order matters here: setTheValue must fill shareDetails before shareTextUrl
                // copies it into the strings that make up the text.
                clickedShare = true;
                setTheValue();
                shareTextUrl(cardId,shareDetails);
                break;
            case R.id.shareCancel:
                // Cancel returns 35 with an empty intent, unlike back, which attaches the share
                // details.
                setResult(35,new Intent());
                finish();
                break;
        }
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        setResult(35,new Intent());
        finish();
        return true;
    }
    /**
     * Builds the message as intro, URL and location separated by blank lines. For intro "Hi", URL
     * "u" and no location, the text is "Hi\n\nu\n\n". The server call is queued first, with an
     * empty recipient and status "0", and the chooser opens without waiting for its answer.
     */
    private void shareTextUrl(String shareCardId,ShareCardDetails shareCardDetails) {

        setUpTheCardShareDetails(shareCardDetails);
        callWebServiceCardShare("", shareCardId,"0");
        String shareBody = introMessage + "\n\n" + shareUrl + "\n\n" + shareLocation;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivityForResult(Intent.createChooser(share, "Share link!"),RESULT_CODE_SHARE);

    }

    /**
     * Copies each non-empty value over the matching field. An empty intro or URL keeps the current
     * field, but an empty or missing location sets shareLocation to "". A null argument changes
     * nothing.
     */
    public void setUpTheCardShareDetails(ShareCardDetails shareData) {
        if (shareData != null) {
            if (shareData.getIntroMessage() != null && shareData.getIntroMessage().isEmpty() == false) {
                introMessage = shareData.getIntroMessage();
            }
            if (shareData.getShareUrl() != null && shareData.getShareUrl().isEmpty() == false) {
                shareUrl = shareData.getShareUrl();
            }
            if (shareData.getShareLocation() != null && shareData.getShareLocation().isEmpty() == false) {
                shareLocation = shareData.getShareLocation();
            }else shareLocation ="";
        }
    }
    /**
     * Sends a share report only when the network is up, an access token and user ID are stored,
     * cardId and the status are non-empty, and shareId is non-empty; otherwise nothing is sent.
     * The request always sends "1" as ideal, the language stored under selectedIosLang, and a
     * device string such as "model=X,Brand=Y,Os version=Z".
     */
    public void callWebServiceCardShare(String sendTo,String cardId,String cardIdealStatus) {
        try {
            if (NetworkInfo.isNetworkAvailable(this) && preferenceManager.getPreferenceValues("accesstoken") != null && preferenceManager.getPreferenceValues("accesstoken").isEmpty() == false) {
                if (preferenceManager.getPreferenceValues("userID") != null && preferenceManager.getPreferenceValues("userID").isEmpty() == false) {
                    if (sendTo != null && cardId != null && cardId.isEmpty() == false && cardIdealStatus != null && cardIdealStatus.isEmpty() == false && shareId.isEmpty() == false) {

                        String accessToken = preferenceManager.getPreferenceValues("accesstoken");
                        String userId = preferenceManager.getPreferenceValues("userID");
                        String language = preferenceManager.getPreferenceValues("selectedIosLang");
                        String deviceName = Build.MODEL;
                        String deviceInfo = "model=" + deviceName + "," + "Brand=" + Build.BRAND + "," + "Os version=" + Build.VERSION.RELEASE;
                        String ideal = "1";
                        Call<NormalResponse> shareCardCall = ApiClientMain.getApiClient().shareCard(accessToken, userId, cardId, sendTo, ideal,shareId,language, deviceInfo, cardIdealStatus);
                        shareCardCall.enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {

                                if (response != null && response.body() != null) {
                                    if (response.body().getStatus().equals(1)) {

                                    }
                                }

                                if (response != null && response.body() != null) {
                                    if (response.body().getStatus().equals(0)) {

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
    /**
     * Turning the toggle on needs fine location permission, checked through Utility; without it
     * the toggle is switched back off. Turning it off stops the tracker and writes a single space.
     * setTheValue treats that space as non-empty, so " " becomes the shared location.
     */
    public void locationFromMap(View view)
    {
        try {


        if(gpsToggleButton.isChecked())
        {
            if(Utility.checkPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                gpsTracker = new GpsTracker(getApplicationContext(), this);
                gpsLocationFunctionCall();
            }
            else gpsToggleButton.setChecked(false);
        }
        else
        {
            sharedLocation.setText(" ");
            gpsTracker.stopUsingGPS();
        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When the tracker has a position, reverse-geocodes it to at most one address and shows its
     * first line, locality and country. A geocoder IOException or an empty result leaves the field
     * as it was. Without a position, the tracker's settings alert is shown instead and no
     * coordinates are read.
     */
    public void gpsLocationFunctionCall()
    {
        if (gpsTracker.canGetLocation())
        {
          longitude = gpsTracker.getLongitude();
         latitude = gpsTracker.getLatitude();           /**
          * Getting the location of user
          */
            Geocoder geocoder = new Geocoder(ShareDetails.this, Locale.getDefault());
            try {                   //  ------ Finding address from latitude and longitude -------------------//

                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);

                if (addressList != null && addressList.size() > 0)
                {
                    String knownName = addressList.get(0).getAddressLine(0);
                    String city = addressList.get(0).getLocality();
                    String country = addressList.get(0).getCountryName();

                    // Any missing part prints as the text "null". For example, with no locality
                    // the field reads "<line> null <country>".
                    sharedLocation.setText(knownName + " " + city + " " + country);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            // Can't get user's current location, so show an AlertDialog to enable GPS
            gpsTracker.showSettingsAlert();
        }
    }


    /**
     * Returns the static flag, so it reports a share pressed in any instance.
     */
    public Boolean getClickShare(){
        return clickedShare;
    }

    /**
     * Reads the three edit texts into shareDetails and skips empty ones. Only the intro is also
     * written straight to introMessage.
     */
    public void setTheValue()
    {
        if(profileIntroMessage.getText() != null && profileIntroMessage.getText().toString().isEmpty() == false)
        {
            introMessage = profileIntroMessage.getText().toString();
            shareDetails.setIntroMessage(introMessage);
        }
        if(sharedUrlEditText.getText() != null && sharedUrlEditText.getText().toString().isEmpty() == false)
        {
            shareDetails.setShareUrl(sharedUrlEditText.getText().toString());
        }
        if(sharedLocation.getText() != null && sharedLocation.getText().toString().isEmpty() == false)
        {
            shareDetails.setShareLocation(sharedLocation.getText().toString());

        }
    }

    /**
     * Asks the server for the card's share URL when the network is up and a token, user ID and
     * card ID are present. On status 1 the URL goes into shareDetails and into a non-focusable
     * field, and shareId takes the returned ID as text, so 42 becomes "42". Without network,
     * shareId becomes "" and a toast is shown. When a stored value or the card ID is missing,
     * shareId is left as it was.
     */
    public void callWebServiceGetCardUrl(String cardId)
    {
        try
        {
            if (NetworkInfo.isNetworkAvailable(this))
            {
                if(preferenceManager.getPreferenceValues("accesstoken") != null && preferenceManager.getPreferenceValues("accesstoken").isEmpty() == false)
                {
                    if(preferenceManager.getPreferenceValues("userID") != null && preferenceManager.getPreferenceValues("userID").isEmpty() == false)
                    {
                        if(cardId != null && cardId.isEmpty() == false)
                        {
                            String accessToken = preferenceManager.getPreferenceValues("accesstoken");
                            String userId = preferenceManager.getPreferenceValues("userID");
                            Call<SharedUrl> shareUrlCall = ApiClientMain.getApiClient().getShareCardUrl(accessToken, userId,cardId);
                            shareUrlCall.enqueue(new Callback<SharedUrl>() {
                                @Override
                                public void onResponse(Call<SharedUrl> call, Response<SharedUrl> response)
                                {

                                    if (response != null && response.body() != null)
                                    {
                                        if (response.body().getStatus().equals(1))
                                        {

                                            shareDetails.setShareUrl(response.body().getUrl());
                                            sharedUrlEditText.setText(response.body().getUrl());
                                            sharedUrlEditText.setFocusable(false);
                                            shareId = "" + response.body().getShareID();
                                            if(introMessage.isEmpty())
                                             profileIntroMessage.setText("Hello Nice to meet you.Open a link to see my Card");
                                            else profileIntroMessage.setText(introMessage);
                                        }
                                    }

                                    if (response != null && response.body() != null)
                                    {
                                        if (response.body().getStatus().equals(0))
                                        {
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<SharedUrl> call, Throwable t)
                                {
                                    shareId = "";
                                }
                            });

                        }

                    }

                }

            }
            else
            {
                shareId = "";
                Toast.makeText(this,getResources().getString(R.string.no_internet_str),Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so it reaches the caller.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // The caller reads the details under SHARE_DETAILS and the card ID under CARD_ID, together
        // with result code 35.
        resultIntent.putExtra("SHARE_DETAILS", shareDetails);
        resultIntent.putExtra("CARD_ID", cardId);
        setResult(35, resultIntent);
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any return from the chooser, sent or cancelled, ends this screen. The share path sets no
        // result of its own before this finish.
        if(requestCode == RESULT_CODE_SHARE)
        {
            finish();
        }
    }
}
