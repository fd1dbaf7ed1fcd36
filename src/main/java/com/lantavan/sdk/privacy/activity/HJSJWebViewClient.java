package com.lantavan.sdk.privacy.activity;

import android.webkit.WebViewClient;

/**
 * Keeps the policy pages' links inside the WebView instead of handing them to a browser.
 */
public class HJSJWebViewClient extends WebViewClient {
}
