/*
 * Callback pair for an init that succeeds or fails with a message.
 */
package com.lantavan.impl;

public interface InitAdapterListener {

    void initSuccess();

    void initFaile(String msg);

}
