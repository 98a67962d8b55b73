package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.baseclasses.BaseActivity;

/**
 * Shows the person name, company, website and email of a scanned card for the user to correct,
 * then passes the card on to CardLogoScan. Started by CardEmailScan (with "UserDetails") and by
 * FolderActivity (with the cropped image only).
 */
public class ConfirmUserActivity extends BaseActivity implements View.OnClickListener {

    EditText etPersonName, etCompanyName, etWebsite, etEmail;
    Button btNext;
    CardData userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_user);
        etPersonName = findViewById(R.id.et_person_name);
        etCompanyName = findViewById(R.id.et_company_name);
        etWebsite = findViewById(R.id.et_website);
        etEmail = findViewById(R.id.et_email);
        btNext = findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);

        // From CardEmailScan the card arrives filled in. From FolderActivity there is only the
        // cropped image, so a blank card is built holding the type and image.
        userDetails = getIntent().getParcelableExtra("UserDetails");
        if (userDetails == null) {
            userDetails = new CardData();
            userDetails.setCardType(getIntent().getStringExtra("cardtype"));
            userDetails.setScannedImage(getIntent().getStringExtra("scannedCard"));
        }
        // A null value shows as an empty field, so a blank card opens with all four inputs empty.
        etPersonName.setText(userDetails.getPersonName());
        etCompanyName.setText(userDetails.getCompanyName());
        etWebsite.setText(userDetails.getWebsite());
        etEmail.setText(userDetails.getEmailID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                String email = etEmail.getText().toString().trim();
                // CardLogoScan looks the logo up by the email's domain, so an email is needed.
                if (!email.contains("@")) {
                    etEmail.setError(getString(R.string.error_invalid_email));
                    return;
                }
                userDetails.setPersonName(etPersonName.getText().toString().trim());
                userDetails.setCompanyName(etCompanyName.getText().toString().trim());
                userDetails.setWebsite(etWebsite.getText().toString().trim());
                userDetails.setEmailID(email);

                Intent intent = new Intent(ConfirmUserActivity.this, CardLogoScan.class);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("manualCard", getIntent().getBooleanExtra("manualCard", false));
                // The extra is renamed here: "scannedCard" in, "scannedImage" out. It is passed
                // only when present.
                if (getIntent().getStringExtra("scannedCard") != null)
                    intent.putExtra("scannedImage", getIntent().getStringExtra("scannedCard"));
                // Renamed too: "walletId" in, "walletID" out.
                if (getIntent().getStringExtra("walletId") != null)
                    intent.putExtra("walletID", getIntent().getStringExtra("walletId"));
                // CardLogoScan's result goes to whoever started this screen for a result (FolderActivity).
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // Plain startActivity: FLAG_ACTIVITY_FORWARD_RESULT cannot be combined with a
                // request code.
                startActivity(intent);
                // Finished so that CardLogoScan's result goes past this screen and back returns to
                // the caller.
                finish();
                break;
        }
    }
}
