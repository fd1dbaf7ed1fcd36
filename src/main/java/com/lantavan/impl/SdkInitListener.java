package com.lantavan.impl;

/**
 * The game's callback for the SDK init status; initSuccess carries the settings in the order
 * MSettings.sendInitStatus passes them.
 */
public interface SdkInitListener {

    void initSuccess(String channel, String appId, String appKey, String splashId, String bannerId, String nativeId, String interstitialId, String rewardId, String umengKey, String reyunKey, String reliUserId);

    void initFailed(String msg);
}
