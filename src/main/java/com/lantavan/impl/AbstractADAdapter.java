package com.lantavan.impl;

import android.app.Activity;

import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;

/**
 * Contract each ad network adapter implements; banner and native banner keep one instance, while
 * interstitial, reward and native calls are keyed by ad id.
 */
public interface AbstractADAdapter {

    void init(Activity context);

    void setBannerListener(MsBannerListener bannerListener);

    void initBanner(String bannerId);

    void loadBanner();

    void hideBanner();

    void showBanner();

    boolean isBannerReady();

    /**
     * Overload carrying layout and timing for the banner in addition to its id.
     */
    void initBanner(String bannerId, int direction, int vertical, int width, int height, int showTime);

    void destoryBanner();

    void setInterstitialListener(MsInterstitialListener interstitialListener);

    void initInterstitial(String interstitialId);

    void loadInterstitial(String interstitialId);

    void showInterstitial(String interstitialId);

    boolean isInterstitialReady(String interstitialId);

    void destoryInterstitial(String interstitialId);


    void setRewardListener(MsRewardListener rewardListener);

    void initReward(String rewardId);

    void loadReward(String rewardId);

    void showReward(String rewardId);

    boolean isRewardReady(String rewardId);

    void destoryReward(String rewardId);

    void setNativeBannerListener(MsNativeBannerListener bannerListener);

    void initNativeBanner(String nativeBannerId);

    /**
     * Overload carrying size, position and styling; colors are passed as int values.
     */
    void initNativeBanner(String nativeBannerId, int width, int height, int vertical, int direction, int style, int cornerRadius, int fontColor, int titleColor);

    void loadNativeBanner();

    boolean isNativeBannerReady();

    void showNativeBanner();

    void hideNativeBanner();

    void destoryNativeBanner();

    boolean isNativeReady(String nativeId);

    /**
     * Loads a native ad for the given id and reports through the listener passed here instead of a
     * separately set one.
     */
    void loadNative(String nativeId, String platform, int width, int height, double mandatoryTitleLength, boolean isPlaudits, int vertical, int direction, int autoHide, int autoHideStyle, MsNativeListener listener);

    void showNative(String nativeId);

    void destoryNative(String nativeId);

}
