/*
 * Loads AppController.WEBSITE_URL into the screen's WebView.
 */
package com.ALTENEX.PinoyMix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;

/**
 * Shows the station's website.
 */
public class VisitWebsiteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);
        WebView webView = findViewById(R.id.websiteWebView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is off by default in a WebView, so pages that rely on scripts would not run
        // without this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(AppController.WEBSITE_URL);
    }
}
