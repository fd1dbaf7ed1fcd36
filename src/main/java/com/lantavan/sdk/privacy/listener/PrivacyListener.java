package com.lantavan.sdk.privacy.listener;

/**
 * Callbacks fired when the user accepts or declines the privacy dialog.
 */
public interface PrivacyListener {
    /**
     * 同意后回调
     */
    void onConsent();

    /**
     * 拒绝后回调
     */
    void onRefuse();
}
