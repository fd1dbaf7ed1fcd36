/*
 * Callback pair for an IP lookup: a status and bean on success, or a failure message.
 */
package com.lantavan.sdk.addiction.net.ip;

public interface IPRequestListener {
    public void onSuccess(int status,IPBean ipBean);
    public void onFaile(String message);
}
