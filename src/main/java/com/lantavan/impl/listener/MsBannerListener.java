/*
 * Banner callbacks for init, load, show, click and close; load and show failures pass a code and
 * message.
 */
package com.lantavan.impl.listener;

public interface MsBannerListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdShow();

    void onShowFailed(int code, String message);

    void onClick();

    void onAdClosed();

}
