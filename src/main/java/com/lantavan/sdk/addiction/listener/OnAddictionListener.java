package com.lantavan.sdk.addiction.listener;

/**
 * Result of the anti-addiction check: onSuccess lets the player in, onFail carries the reason code.
 */
public interface OnAddictionListener {

    void onSuccess();

    void onFail(int code);
}
