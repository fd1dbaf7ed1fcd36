/*
 * Interstitial callbacks for init, load, show, click and close, plus reward, skip and video
 * events; load and show failures pass a code and message.
 */
package com.lantavan.impl.listener;

public interface MsInterstitialListener {
    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onShowFailed(int code, String message);

    void onClick();

    void onAdReward();

    void onAdSkipped();

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdVideoError();

    void onAdClosed();

}
