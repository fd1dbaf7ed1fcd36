package com.lantavan.sdk.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Displays one page in a full-screen WebView built in code, with JavaScript enabled and
 * HJSJWebViewClient set. The URL comes from the intent extra under WEBVIEW_URL, and an empty
 * string loads nothing.
 */
public class HJSJWebViewActivity extends Activity {
    public final static String WEBVIEW_URL = "com.unity3d.player.HJSJWebViewActivity.URLString";
    private WebView mWvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWvMain = new WebView(this);
        setContentView(mWvMain);
        mWvMain.setWebViewClient(new HJSJWebViewClient());
        mWvMain.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra(WEBVIEW_URL);
        if (url.length() == 0) {
            return;
        }
        mWvMain.loadUrl(url);
    }
}
