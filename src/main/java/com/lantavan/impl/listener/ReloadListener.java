/*
 * Single callback asking the receiver to reload.
 */
package com.lantavan.impl.listener;

public interface ReloadListener {

    void reload();
}
