/*
 * Web page viewer that takes a URL from the launching intent and shows it. It configures a WebView
 * with JavaScript, DOM storage, file access and algorithmic darkening, then loads the page. A
 * missing URL shows a message and closes the activity. Link navigation stays inside this WebView,
 * and page starts and load errors are only written to the log.
 */
package com.fenvolia.autotools.activity;

import res.LayoutId;
import res.WebViewId;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.Util;

public class ActivityWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutId.activityWebView);
        String url =  getIntent().getStringExtra("com.fenvolia.EXTRA_URL");
        if (url == null) {
            Util.showMessage(this,"No url to display");
            finish();
            // Returning keeps onCreate from going on with a null URL after finish has been
            // requested.
            return;
        }

        WebView myWebView = (WebView) findViewById(WebViewId.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);

        myWebView.getSettings().setAllowFileAccess(true);
        // Delegates darkening to a shared helper, so the page can follow a dark theme.
        AndroidHelpers.allowAlgorithmicDarkening(myWebView);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("My Webview",url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("ERrror",description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });
        myWebView.loadUrl(url);
    }
}
