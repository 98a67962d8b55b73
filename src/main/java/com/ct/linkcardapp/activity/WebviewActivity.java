package com.ct.linkcardapp.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.baseclasses.BaseActivity;

/**
 * Shows the page or file of extra "links" in a WebView.
 */
public class WebviewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // With no "links" extra nothing is loaded and the WebView stays blank. The value goes to
        // loadUrl as given, so it may be a web or a file URL.
        String links = getIntent().getStringExtra("links");
        if (links != null)
            webView.loadUrl(links);
    }
}
