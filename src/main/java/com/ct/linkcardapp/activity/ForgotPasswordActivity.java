/*
 * Shows the password-reset web page in a WebView with JavaScript enabled, keeping a progress bar
 * visible until a page finishes loading. The address goes through ConstantMethods.host before it
 * loads. forgotEmailPassword checks the network and shows the login snackbar when offline, and
 * CallForgotPasswordService runs that method from an AsyncTask background thread.
 */
package com.ct.linkcardapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    WebView webview;
    PreferenceManager preferenceManager;
    private ActionBar actionBar;
    RelativeLayout relativeLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        actionBar = getSupportActionBar();
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The bar is shown before loading starts and hidden in onPageFinished; INVISIBLE keeps its
        // layout space.
        progressBar.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        relativeLayout = findViewById(R.id.activity_forgot_password);
        preferenceManager = new PreferenceManager(ForgotPasswordActivity.this);
        webview = (WebView)findViewById(R.id.forgotPassowrdWebview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(ConstantMethods.host("https://www.portal.example/auth/forgotPW"));
        // The client is attached after loadUrl; every page finish hides the bar, and nothing here
        // shows it again.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    public void forgotEmailPassword() {
        try {
            if (NetworkInfo.isNetworkAvailable(ForgotPasswordActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                    && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                }
            } else {
                SnackBarUse.showLoginSnackBar(ForgotPasswordActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs forgotEmailPassword on a worker thread; the pre and post hooks only call
     * super.
     */
    public class CallForgotPasswordService extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            forgotEmailPassword();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }
}
