/*
 * Shows a company request and lets the user accept it, reject it or leave it for later. The intent
 * supplies the company name, a request ID under "dataId", an "isRequested" state and optional
 * CardData under "UserDetails", whose card ID is stored in preferences. Accept and reject set flag
 * to "1" or "0" and run updatecompanyRequest from a background task; on status 1 the screen shows
 * the outcome and finishes with RESULT_OK, while "Not now" just closes.
 */
package com.ct.linkcardapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.Successfully;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddcompanyDetails extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener {
    TextView lctextshow;
    CardData userDetails;
    Button lcreject;
    Button lcnotnow;
    Button lcaccept;
    /**
     * Set from the "dataId" extra on accept or reject; the request reads that extra again
     * directly.
     */
    String companyID = "";
    /**
     * Decision sent to the server, "1" for accept and "0" for reject; the response handler reads
     * it again to pick the label.
     */
    String flag = "";
    LinearLayout buttonlayout;
    PreferenceManager preferenceManager;
    TextView company_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcompany_details);
        preferenceManager = new PreferenceManager(this);
        Toolbar toolbar = findViewById(R.id.toolbarlinkcard);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("LinkCards");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initview();
        initlistioner();

        // CardData is kept only when the bundle carries it, otherwise an empty one is made; a
        // non-empty card ID is written to the "cardID" preference.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.getParcelable("UserDetails") != null) {
                userDetails = b.getParcelable("UserDetails");
                if (userDetails.getCardID() != null && !userDetails.getCardID().isEmpty())
                    preferenceManager.putPreferenceValues("cardID", userDetails.getCardID());
            } else {
                userDetails = new CardData();
            }
        }
        String isRequested = getIntent().getStringExtra("isRequested");
        company_name.setText(getIntent().getStringExtra("name"));
        // State "2" shows Rejected and "0" shows Accepted, both hiding the buttons; any other
        // value leaves the buttons for a decision. The caller must supply the isRequested extra,
        // since equals is called on it.
        if (isRequested.equals("2")) {
            lctextshow.setText("Rejected");
            lctextshow.setTextColor(ContextCompat.getColor(this, R.color.lightRed));
            buttonlayout.setVisibility(View.INVISIBLE);
        } else if (isRequested.equals("0")) {
            lctextshow.setText("Accepted");
            lctextshow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            buttonlayout.setVisibility(View.INVISIBLE);
        }

    }

    private void initview() {
        lctextshow = findViewById(R.id.lctextshow);
        company_name = (TextView) findViewById(R.id.company_name);
        lcreject = (Button) findViewById(R.id.lc_reject);
        lcnotnow = (Button) findViewById(R.id.lc_notnow);
        lcaccept = (Button) findViewById(R.id.lc_accept);
        buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout);
    }

    public void initlistioner() {
        lcreject.setOnClickListener(this);
        lcaccept.setOnClickListener(this);
        lcnotnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lc_accept: {
                companyID = getIntent().getStringExtra("dataId");
                flag = "1";
                new Updatedcomanydetails().execute();
            }
            break;
            case R.id.lc_notnow:

                // Closes without calling setResult, so the caller gets the default cancelled
                // result.
                finish();
                break;
            case R.id.lc_reject: {
                flag = "0";
                companyID = getIntent().getStringExtra("dataId");
                new Updatedcomanydetails().execute();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the request ID and flag to updatecompanyRequest when both the access token and user ID
     * are stored; with no network or missing values nothing is sent and no message is shown.
     */
    public void updateServiceCall() {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {

                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {

                    ApiClientMain.getApiClient().updatecompanyRequest(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), getIntent().getStringExtra("dataId"), flag).enqueue(new Callback<Successfully>() {
                        @Override
                        public void onResponse(Call<Successfully> call, Response<Successfully> response) {
                            // A status other than 1 does nothing; a flag that is neither "0" nor
                            // "1" gets a Try Again toast.
                            if (response != null && response.body() != null && response.body().getStatus() == 1) {
                                if (flag.equals("0")) {
                                    lctextshow.setText("Reject");
                                    lctextshow.setTextColor(ContextCompat.getColor(AddcompanyDetails.this, R.color.lightRed));
                                    buttonlayout.setVisibility(View.INVISIBLE);
                                    Toast.makeText(AddcompanyDetails.this, "Successfully", Toast.LENGTH_SHORT).show();
                                    finishThis();
                                } else if (flag.equals("1")) {
                                    lctextshow.setText("Accepted");
                                    lctextshow.setTextColor(ContextCompat.getColor(AddcompanyDetails.this, R.color.colorPrimary));
                                    buttonlayout.setVisibility(View.INVISIBLE);
                                    finishThis();
                                } else
                                    Toast.makeText(getApplication(), "Try Again", Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onFailure(Call<Successfully> call, Throwable t) {

                            Toast.makeText(AddcompanyDetails.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns RESULT_OK with an empty intent, so the calling screen can tell that a decision was
     * saved.
     */
    public void finishThis() {
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Runs updateServiceCall off the main thread; the response is handled in the Retrofit
     * callback, not in onPostExecute.
     */
    public class Updatedcomanydetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateServiceCall();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
