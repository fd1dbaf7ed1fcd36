/*
 * Native ad callbacks that each take the ad id, covering load, render, show, click, close and
 * video start and end; load and show failures also pass a code and message.
 */
package com.lantavan.impl.listener;

public interface MsNativeListener {
    void onAdLoaded(String adId);

    void onAdLoadedFailed(String adId, int code, String message);

    void onRenderSuccess(String adId);

    void onAdRenderFailed(String adId);

    void onAdShow(String adId);

    void onAdShowFailed(String adId, int code, String message);

    void onAdClicked(String adId);

    void onAdClosed(String adId);

    void onAdVideoStart(String adId);

    void onAdVideoEnd(String adId);

}
