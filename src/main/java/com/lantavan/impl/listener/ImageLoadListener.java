/*
 * Callback pair reporting whether an image load succeeded or failed.
 */
package com.lantavan.impl.listener;

public interface ImageLoadListener {

    void onSuccess();

    void onFailed();
}
