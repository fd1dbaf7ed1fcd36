/*
 * Native banner callbacks for init, load, show, click, video start and end, and close; failures
 * pass a code and message.
 */
package com.lantavan.impl.listener;

public interface MsNativeBannerListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClicked();

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdClosed();

}
