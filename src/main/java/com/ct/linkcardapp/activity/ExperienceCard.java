/*
 * Lets the user enter a company, a job profile and start and end dates, saves them to the server,
 * and hands the saved experience back to the calling screen. onCreate binds the views and, for an
 * edit, fills them from the passed experience. Tapping either date field opens a picker that
 * writes into that same field. saveExperience checks all four values, calls addExperience when no
 * experience was passed and updateExperience otherwise. It sets the result and finishes only when
 * the reply has a status of 1 and data. The experience and position fields set in onCreate decide
 * between adding and editing and what goes back.
 */
package com.ct.linkcardapp.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.ExperienceResponse;
import com.ct.linkcardapp.Util.ExtraLinks;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds one experience (request 16, no extras) or edits one (request 17, extras "experiencecard"
 * and "position"). Dates are "yyyy-MM-dd"; the end date "0000-00-00" is a job held at present.
 * The saved experience goes back in "experiencecard", with the "position" it came with.
 */
public class ExperienceCard extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener {

    /**
     * Sent as the end date when the present box is ticked, and matched in onCreate to tick the box
     * again when editing.
     */
    private static final String PRESENT_DATE = "0000-00-00";

    EditText etCompanyName, etJobProfile;
    TextView tvStartDate, tvEndDate;
    CheckBox cbPresent;
    Button btnSave;
    PreferenceManager preferenceManager;
    ExtraLinks experience;
    /**
     * The caller's list position, passed through untouched as a string; it stays null when adding.
     */
    String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_card);
        preferenceManager = new PreferenceManager(this);

        etCompanyName = findViewById(R.id.et_company_name);
        etJobProfile = findViewById(R.id.et_job_profile);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        cbPresent = findViewById(R.id.cb_present);
        btnSave = findViewById(R.id.btn_save_experience);

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // A ticked box disables the end-date field, since saveExperience ignores that field's text
        // while the box is ticked.
        cbPresent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvEndDate.setEnabled(!isChecked);
            }
        });

        // An edit comes with the experience and its position in the caller's list.
        if (getIntent().getExtras() != null && getIntent().getParcelableExtra("experiencecard") != null) {
            experience = getIntent().getParcelableExtra("experiencecard");
            position = getIntent().getStringExtra("position");
            etCompanyName.setText(experience.getCompanyName());
            etJobProfile.setText(experience.getJobProfile());
            tvStartDate.setText(experience.getStartDate());
            // A match ticks the box, which also disables the end field through the listener
            // registered above, and leaves the end text empty; any other end date is shown as it
            // is.
            if (PRESENT_DATE.equals(experience.getEndDate())) {
                cbPresent.setChecked(true);
            } else {
                tvEndDate.setText(experience.getEndDate());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
            case R.id.tv_end_date:
                // Both date fields share one handler; the tapped view itself tells pickDate where
                // to write the result.
                pickDate((TextView) v);
                break;
            case R.id.btn_save_experience:
                saveExperience();
                break;
        }
    }

    private void pickDate(final TextView dateView) {
        // The picker always opens on today's date, not on a date already in the field.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence month + 1: month 2 and day 5 are written as
                // "-03-05" after the four-digit year. Locale.US keeps the digits ASCII whatever
                // the device language.
                dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void saveExperience() {
        String companyName = etCompanyName.getText().toString().trim();
        String jobProfile = etJobProfile.getText().toString().trim();
        String startDate = tvStartDate.getText().toString();
        // With the box ticked the sentinel replaces the end field's text, so a date picked earlier
        // is dropped.
        String endDate = cbPresent.isChecked() ? PRESENT_DATE : tvEndDate.getText().toString();

        // The callers keep an experience only with all four values.
        if (companyName.isEmpty() || jobProfile.isEmpty() || startDate.isEmpty() || endDate.isEmpty()) {
            Toast.makeText(this, getString(R.string.experience_fields_str), Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a network no request is made and the entered values stay on screen.
        if (NetworkInfo.isNetworkAvailable(this)) {
            String accessToken = preferenceManager.getPreferenceValues("accesstoken");
            String userID = preferenceManager.getPreferenceValues("userID");
            Call<ExperienceResponse> call;
            // experience is set only in onCreate when the edit extra is present, so null here
            // means a new entry; an update also sends the existing experience's ID.
            if (experience == null) {
                call = ApiClientMain.getApiClient().addExperience(accessToken, userID, companyName, jobProfile, startDate, endDate);
            } else {
                call = ApiClientMain.getApiClient().updateExperience(accessToken, userID, companyName, jobProfile, startDate, endDate, experience.getExperienceID());
            }
            call.enqueue(new Callback<ExperienceResponse>() {
                @Override
                public void onResponse(Call<ExperienceResponse> call, Response<ExperienceResponse> response) {
                    // Each part is checked for null before use; a missing body, status or data
                    // falls through to the retry toast and the screen stays open.
                    if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().equals(1) && response.body().getData() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("experiencecard", response.body().getData());
                        // Adds arrive without a position, so none is put back.
                        if (position != null) {
                            intent.putExtra("position", position);
                        }
                        // Result code 1 is the one ExperienceAdapter checks; the other callers
                        // read the extras only.
                        setResult(1, intent);
                        finish();
                    } else {
                        Toast.makeText(ExperienceCard.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ExperienceResponse> call, Throwable t) {
                    // A network or conversion failure also leaves the screen open, so the user can
                    // tap save again.
                    Toast.makeText(ExperienceCard.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            SnackBarUse.showLoginSnackBar(this, findViewById(android.R.id.content));
        }
    }
}
