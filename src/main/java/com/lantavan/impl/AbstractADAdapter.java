package com.lantavan.impl;

import android.app.Activity;

import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;

/**
 * Contract each ad network adapter implements; banner and native banner keep one instance, while
 * interstitial and reward calls are keyed by ad id and native calls by scene.
 */
public interface AbstractADAdapter {

    void init(Activity activity);

    void setBannerListener(MsBannerListener bannerListener);

    void initBanner(String bannerId);

    void loadBanner();

    void hideBanner();

    void showBanner();

    boolean isBannerReady();

    /**
     * Overload carrying the banner's position and margins in addition to its id.
     */
    void initBanner(String bannerId, int position, int left, int top, int right, int bottom);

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
     * Overload carrying style, size, position, offsets and margins.
     */
    void initNativeBanner(String nativeBannerId, int style, int width, int height, int position, int x, int y, int top, int bottom);

    void loadNativeBanner();

    boolean isNativeBannerReady();

    void showNativeBanner();

    void hideNativeBanner();

    void destoryNativeBanner();

    boolean isNativeReady(String scene);

    /**
     * Loads a native ad for the given id and reports through the listener passed here instead of a
     * separately set one.
     */
    void loadNative(String adId, String scene, int width, int height, double fontSize, boolean bgcolor, int left, int top, int right, int bottom, MsNativeListener listener);

    void showNative(String scene);

    void destoryNative(String scene);

}
