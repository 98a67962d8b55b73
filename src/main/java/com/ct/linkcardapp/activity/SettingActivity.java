/*
 * Runs the account settings screen: three switches for card auto-forwarding, accepting cards by
 * email and notifications, rows that open web pages or the store listing, a change-password
 * screen, and sign-out for normal, Google and Facebook logins. Switch states are loaded from
 * PreferenceManager before their listeners are attached. Each later toggle sends an update request
 * through ApiClientMain and writes the new value to preferences only when the server reports
 * success. A GoogleApiClient is rebuilt in onStart and disconnected in onStop, and Google sign-out
 * runs only while it is connected. Each sign-out path that completes clears stored credentials and
 * starts MainActivity in a fresh task.
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and checked-change listener, so both callbacks dispatch on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the ForgotPasswordActivity launched from the change-password row.
     */
    private static final int RESULT_FORGOT_PASSWORD = 123;
    /**
     * Assigned in onStart, so it is null before the first start; disconnectFromGoogle checks for
     * that.
     */
    GoogleApiClient mGoogleApiClient;
    ImageView backIcon;
    SwitchCompat swtichCompatAutoForward;

    SwitchCompat swtichCompatAcceptCard;
    SwitchCompat swtichCompatIsNotificaton;

    TextView notificationOnOff;

    LinearLayout notificationOnOffLL;


    TextView signOut;

    LinearLayout changePassword;
    LinearLayout TCLink;
    LinearLayout rateUsnow;
    LinearLayout upgradePremiumTo;
    LinearLayout webLinkLinearLayout;
    LinearLayout linearLayout;

    LinearLayout linearLayoutSetting;

    /**
     * Holds every stored flag read here: the login kind, the user id, the access token and the
     * setting values.
     */
    PreferenceManager preferenceManager;

    /**
     * Binds views and click listeners, then applies the stored switch states before the switches
     * get their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar; the Up arrow it enables is handled in onSupportNavigateUp.
        this.getSupportActionBar().setTitle("Settings");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        preferenceManager = new PreferenceManager(this);

        signOut = (TextView) findViewById(R.id.signOut);

        rateUsnow = (LinearLayout) findViewById(R.id.rateUsnow);
        rateUsnow.setOnClickListener(this);
        // Both fields hold the same layout; linearLayout is the one used as the snackbar anchor.
        linearLayout = (LinearLayout) findViewById(R.id.linearLayoutSetting);
        linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
        TCLink = (LinearLayout) findViewById(R.id.TCLink);
        TCLink.setOnClickListener(this);

        notificationOnOffLL = (LinearLayout) findViewById(R.id.notificationOnOffll);
        notificationOnOff = (TextView) findViewById(R.id.notificationOnOff);

        swtichCompatAutoForward = (SwitchCompat) findViewById(R.id.switchCompatAutoForwardCard);
        swtichCompatAcceptCard = (SwitchCompat) findViewById(R.id.switchCompatAcceptCardEmail);
        swtichCompatIsNotificaton = (SwitchCompat) findViewById(R.id.switchCompatNotification);

        upgradePremiumTo = (LinearLayout) findViewById(R.id.llUpgradeToPremium);
        changePassword = (LinearLayout) findViewById(R.id.change);

        changePassword.setOnClickListener(this);
        upgradePremiumTo.setOnClickListener(this);

        webLinkLinearLayout = (LinearLayout) findViewById(R.id.webLinkll);

        webLinkLinearLayout.setOnClickListener(this);

        // Set the stored states before attaching listeners so no update request is sent
        setSwitchCompatValues();
        swtichCompatAutoForward.setOnCheckedChangeListener(this);
        swtichCompatAcceptCard.setOnCheckedChangeListener(this);
        swtichCompatIsNotificaton.setOnCheckedChangeListener(this);
        signOut.setOnClickListener(this);
        notificationOnOffLL.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // The client is rebuilt and connected on every onStart and disconnected in onStop, so
        // disconnectFromGoogle uses the instance of the current start.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Only the sign-in API with the email scope is added, and the client is used here only to
        // sign the Google account out.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // connect is asynchronous, so a sign-out tapped before the connection completes finds
        // isConnected false and skips the Google step.
        mGoogleApiClient.connect();

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart; the next start builds a new client.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored; the backIcon case goes to Home the same way as the Up
        // arrow.
        switch (v.getId()) {
            case R.id.backIcon: {
                Intent intent = new Intent(this, Home.class);

                // Same extra as in onSupportNavigateUp, so both routes back open Home identically.
                intent.putExtra("backToProfile", "yes");

                this.startActivity(intent);
                this.finish();

                break;
            }
            case R.id.change:
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                startActivityForResult(intent, RESULT_FORGOT_PASSWORD);
                break;

            case R.id.llUpgradeToPremium:
                Intent premiumIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor-site.example/plans.php#pricing"));
                startActivity(premiumIntent);
                break;

            case R.id.rateUsnow:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.ct.linkcardapp"));
                startActivity(rateIntent);
                break;

            case R.id.signOut:
                signOut();
                break;
            case R.id.webLinkll:
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor-site.example"));
                startActivity(webIntent);
                break;


            case R.id.TCLink:
                Intent termCondition = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example/terms.php"));

                startActivity(termCondition);

                break;


        }
    }

    /**
     * Starts Home rather than popping the back stack, then finishes this screen; returning true
     * marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(this, Home.class);

        intent.putExtra("backToProfile", "yes");

        startActivity(intent);
        finish();
        return true;
    }


    /**
     * Signs out according to the stored login kind. A normal login clears the user id and token
     * and starts MainActivity at once. Google and Facebook sign-outs need network and finish in
     * their asynchronous callbacks. Every path ends with finish, which closes this screen while a
     * social sign-out may still be pending; those callbacks then start MainActivity themselves.
     */
    public void signOut() {

        if (preferenceManager.getPreferenceBoolValues("normal_login")) {
            preferenceManager.clearSharedPreferance("userID");
            preferenceManager.clearSharedPreferance("accesstoken");
            android.widget.Toast.makeText(this, "You are sign out of the application", android.widget.Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so Back
            // cannot return to signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }
        // Reached even after a normal-login sign-out; the Google and Facebook flags are each
        // checked on their own.
        if (NetworkInfo.isNetworkAvailable(this)) {

            if (preferenceManager.getPreferenceBoolValues("is_gmail_login")) {
                disconnectFromGoogle();
            }

            if (preferenceManager.getPreferenceBoolValues("is_fb_login")) {
                disconnectFromFacebook();
            }

        } else {
            // Without network the social sessions are left as they are and only the snackbar is
            // shown.
            SnackBarUse.showLoginSnackBar(this, linearLayout);
        }


        finish();

    }

    /**
     * Signs out of Google through the client built in onStart and does nothing if that client is
     * null or not yet connected. Preferences are cleared and MainActivity started only when the
     * returned Status is a success; a failed status leaves everything unchanged.
     */
    public void disconnectFromGoogle() {


        try {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                android.widget.Toast.makeText(SettingActivity.this, "You are signed out of the app.You had used Google Sign In", android.widget.Toast.LENGTH_LONG).show();
                                // Only the Google flag and the token are cleared here; userID
                                // stays stored.
                                preferenceManager.clearSharedPreferance("is_gmail_login");
                                preferenceManager.clearSharedPreferance("accesstoken");
                                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            }
                        }
                    });


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Revokes the app's Facebook permissions with a DELETE on /me/permissions, then logs out
     * locally in the callback. Returns at once when there is no current token.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        try {
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/",
                    null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    // Any non-null response counts, including one that carries an error, so the
                    // local logout runs whenever the request returns.
                    if (graphResponse != null) {
                        android.widget.Toast.makeText(SettingActivity.this, "You are signed out of the app.You had used Facebook Sign In", android.widget.Toast.LENGTH_LONG).show();

                        // Clearing the SDK token and calling LoginManager.logOut both reset the
                        // Facebook session held on the device.
                        AccessToken.setCurrentAccessToken(null);
                        preferenceManager.clearSharedPreferance("is_fb_login");
                        preferenceManager.clearSharedPreferance("accesstoken");
                        LoginManager.getInstance().logOut();

                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }).executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fires for user toggles only, because onCreate attaches the listeners after the stored states
     * are set. Each switch maps to a type code sent to the server: "1" for auto-forward, "2" for
     * accept-by-email and "3" for notifications.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.switchCompatAutoForwardCard:
                callUpdateService(swtichCompatAutoForward, "1");
                break;
            case R.id.switchCompatAcceptCardEmail:
                callUpdateService(swtichCompatAcceptCard, "2");
                break;
            case R.id.switchCompatNotification:

                // The label changes at once, before the server replies, and stays changed even if
                // the update later fails.
                if (swtichCompatIsNotificaton.isChecked()) {
                    notificationOnOff.setText("Notification On");
                } else {
                    notificationOnOff.setText("Notification Off");
                }
                callUpdateService(swtichCompatIsNotificaton, "3");
                break;

        }


    }


    /**
     * Restores switch states from preferences. A key that is null, empty or not "1" leaves its
     * switch unchecked, because setChecked is only ever called with true here. The notification
     * label is set only when isNotiOff is non-empty: "1" gives On and any other value gives Off.
     * With null or empty, the label keeps its text from the layout.
     */
    public void setSwitchCompatValues() {
        if (preferenceManager.getPreferenceValues("autoForwardCard") != null) {
            if (!preferenceManager.getPreferenceValues("autoForwardCard").isEmpty()) {
                if (preferenceManager.getPreferenceValues("autoForwardCard").equals("1")) {
                    swtichCompatAutoForward.setChecked(true);
                }
            }
        }

        if (preferenceManager.getPreferenceValues("acceptCardFromEmail") != null) {
            if (!preferenceManager.getPreferenceValues("acceptCardFromEmail").isEmpty()) {
                if (preferenceManager.getPreferenceValues("acceptCardFromEmail").equals("1")) {
                    swtichCompatAcceptCard.setChecked(true);
                }
            }
        }

        if (preferenceManager.getPreferenceValues("isNotiOff") != null) {
            if (!preferenceManager.getPreferenceValues("isNotiOff").isEmpty()) {
                if (preferenceManager.getPreferenceValues("isNotiOff").equals("1")) {
                    swtichCompatIsNotificaton.setChecked(true);
                    notificationOnOff.setText("Notification On");
                } else {
                    notificationOnOff.setText("Notification Off");
                }
            }
        }
        if (preferenceManager.getPreferenceValues("isPremium") != null) {
            if (!preferenceManager.getPreferenceValues("isPremium").isEmpty()) {
                if (preferenceManager.getPreferenceValues("isPremium").equals("1")) {


                }
            }
        }
    }


    /**
     * Sends one setting change to the server. It needs network, a non-empty userID and a non-empty
     * access token. Without network it shows the snackbar; without a user id or token it returns
     * silently. The switch is not turned back when the request is skipped or fails, so the screen
     * can differ from the stored value until onCreate reloads it.
     */
    public void callUpdateService(SwitchCompat switchCompat, String type) {
        try {

            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                            !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                        // The status is read from the switch at call time and captured for the
                        // callback, so the value stored later is the one that was sent, even if
                        // the switch flips again in the meantime.
                        String status;
                        if (switchCompat.isChecked()) {
                            status = "1";
                        } else {
                            status = "0";
                        }

                        // Arguments in order are token, user id, type code and status. For
                        // example, turning auto-forward on sends type "1" and status "1"; on
                        // success autoForwardCard becomes "1", which setSwitchCompatValues reads
                        // on the next onCreate to check that switch.
                        ApiClientMain.getApiClient().updateSetting(preferenceManager.getPreferenceValues("accesstoken"),
                                preferenceManager.getPreferenceValues("userID"), type, status)
                                .enqueue(new Callback<NormalResponse>() {
                                    @Override
                                    public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {

                                        if (response != null) {
                                            if (response.body() != null) {

                                                // Only a body status equal to 1 stores the value;
                                                // any other status or a null body leaves preferences
                                                // unchanged.
                                                if (response.body().getStatus().equals(1)) {
                                                    if (type.equals("1")) {
                                                        preferenceManager.putPreferenceValues("autoForwardCard", status);
                                                    }
                                                    if (type.equals("2")) {
                                                        preferenceManager.putPreferenceValues("acceptCardFromEmail", status);

                                                    }

                                                    if (type.equals("3")) {
                                                        preferenceManager.putPreferenceValues("isNotiOff", status);

                                                    }

                                                    if (type.equals("4")) {
                                                        preferenceManager.putPreferenceValues("isPremium", status);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    // A network or parsing failure is dropped without a message,
                                    // and preferences keep their old value.
                                    @Override
                                    public void onFailure(Call<NormalResponse> call, Throwable t) {

                                    }
                                });
                    }
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, linearLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
