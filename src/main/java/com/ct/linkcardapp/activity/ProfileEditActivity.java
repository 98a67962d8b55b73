/*
 * Lets the user change their display name and save it to the server. onCreate keeps the whole
 * profile from the intent, not just the name, because updateProfile needs its skill list when it
 * builds the request. updateProfile rejects an empty name. With a network, it sends the token,
 * user ID, name and the joined skill IDs, and it finishes with RESULT_OK only when the reply's
 * status is 1.
 */
package com.ct.linkcardapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the user's name from the "Profile" extra and saves it with updateUser, sending the
 * profile's skills along so that they stay; returns RESULT_OK once the server accepts it.
 */
public class ProfileEditActivity extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener {

    EditText etProfileName;
    Button btnSave;
    PreferenceManager preferenceManager;
    /**
     * Null when the caller passes no Profile extra; the name field then starts empty and the
     * skills are sent as null.
     */
    ProfileResponse profileResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        preferenceManager = new PreferenceManager(this);
        etProfileName = findViewById(R.id.et_profile_name);
        btnSave = findViewById(R.id.btn_save_profile);
        btnSave.setOnClickListener(this);

        profileResponse = getIntent().getParcelableExtra("Profile");
        // Both the profile and its user data are checked, so a profile without user data leaves
        // the name field blank.
        if (profileResponse != null && profileResponse.getUserData() != null) {
            etProfileName.setText(profileResponse.getUserData().getName());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_profile) {
            updateProfile();
        }
    }

    private void updateProfile() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = etProfileName.getText().toString().trim();
        if (name.isEmpty()) {
            SnackBarUse.nameEmptySnackBar(this, findViewById(android.R.id.content));
            return;
        }
        if (NetworkInfo.isNetworkAvailable(this)) {
            // The skill IDs joined with commas, as the other updateUser callers send them. Without
            // a loaded skill list the field is left out (null), so the server keeps the skills.
            String skills = null;
            if (profileResponse != null && profileResponse.getSkillData() != null) {
                skills = "";
                // A comma goes before every ID but the first, so IDs 4, 9 and 12 give "4,9,12"
                // with no leading or trailing comma; an empty list gives an empty string rather
                // than null.
                for (int i = 0; i < profileResponse.getSkillData().size(); i++) {
                    if (i != 0) {
                        skills += ",";
                    }
                    skills += profileResponse.getSkillData().get(i).getSkillID();
                }
            }
            ApiClientMain.getApiClient().updateUser(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), name, skills).enqueue(new Callback<NormalResponse>() {
                @Override
                public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                    // The status must be present and equal to 1; anything else, an empty body
                    // included, keeps the screen open with a retry toast.
                    if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().equals(1)) {
                        // No intent goes back with the result, so the new name is not handed to
                        // the caller.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ProfileEditActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<NormalResponse> call, Throwable t) {
                    Toast.makeText(ProfileEditActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, nothing is sent and the typed name stays in the field.
            SnackBarUse.showLoginSnackBar(this, findViewById(android.R.id.content));
        }
    }
}
