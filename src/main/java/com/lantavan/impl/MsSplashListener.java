/*
 * Single callback signalling that the splash screen has finished.
 */
package com.lantavan.impl;

public interface MsSplashListener {
    void splashEnd();
}
