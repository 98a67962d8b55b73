/*
 * Routes the user at start-up and handles the email and password login. onCreate checks two stored
 * preferences in order, first an integer flag for the language choice and then the stored access
 * token. Only when neither redirects does it show the login form. A successful login reply is
 * written into preferences before Home opens, and the stored token then lets later launches skip
 * the form. Each redirect finishes this activity.
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;


import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.UserResponse;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.preferences.PreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: sends the user through ChooseLanguageActivity until a language is chosen, then
 * logs in with email and password and opens Home; a user who is logged in already goes straight
 * to Home.
 */
public class MainActivity extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener {

    PreferenceManager preferenceManager;
    EditText emailEdit, passwordEdit;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(this);
        // Any value other than 1 sends the user to choose a language; the return stops onCreate
        // before the login layout is set.
        if (preferenceManager.getPreferenceIntValues("isLanguageSelected") != 1) {
            startActivity(new Intent(this, ChooseLanguageActivity.class));
            finish();
            return;
        }
        // A stored token alone counts as logged in; no check with the server is made here.
        if (!preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_main);
        emailEdit = findViewById(R.id.emailEdit);
        passwordEdit = findViewById(R.id.passwordEdit);
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the email is trimmed; the password is sent as typed, spaces included.
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // An empty field is flagged on the field itself and no request is sent.
        if (TextUtils.isEmpty(email)) {
            emailEdit.setError(getString(R.string.error_field_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.error_field_required));
            return;
        }
        // The button stays disabled while the request runs, so repeated taps cannot send parallel
        // logins; both callbacks enable it again.
        loginButton.setEnabled(false);
        // The value stored under firebaseAndroidKey is sent along with the credentials as the
        // third argument.
        ApiClientMain.getApiClient().getUserDetails(email, password,
                preferenceManager.getPreferenceValues("firebaseAndroidKey")).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                loginButton.setEnabled(true);
                UserResponse user = response.body();
                // Only a status of 1 counts as success; any other status shows the server's
                // message, and a missing body shows the generic login-failed text.
                if (user != null && user.getStatus() == 1) {
                    // ExperienceCard and ProfileEditActivity read userID and accesstoken back
                    // under these same key names for their requests.
                    preferenceManager.putPreferenceValues("userID", user.getUserID());
                    preferenceManager.putPreferenceValues("accesstoken", user.getAccesstoken());
                    preferenceManager.putPreferenceBoolValues("normal_login", true);
                    preferenceManager.putPreferenceValues("personName", user.getPersonName());
                    preferenceManager.putPreferenceValues("isSubscribed", user.getIsSubscribed());
                    preferenceManager.putPreferenceValues("code", user.getCode());
                    preferenceManager.putPreferenceValues("autoForwardCard", user.getAutoForwardCard());
                    openHome();
                } else {
                    Toast.makeText(MainActivity.this, user != null ? user.getMessage()
                            : getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A transport failure re-enables the button and shows the generic message; the
                // form keeps what was typed.
                loginButton.setEnabled(true);
                Toast.makeText(MainActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Finishing after the start means Back from Home does not return to the login form.
     */
    private void openHome() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
