/*
 * Rewarded ad callbacks for init, load, reward, show, skip, landing page open and close, video
 * start, end and error, close and click; errors pass a code and message.
 */
package com.lantavan.impl.listener;

public interface MsRewardListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String message);

    void onAdReward();

    void onAdShow();

    void onShowFailed(int code, String message);

    void onAdSkipped();

    void onLandingPageOpen();

    void onLandingPageClose();

    void onVideoPlayStart();

    void onVideoPlayEnd();

    void onVideoPlayError(int code, String message);

    void onAdClosed();

    void onClick();
}
