/*
 * Receives each finished request with its response, on success or failure.
 */
package com.reyun.solar.engine.net;

public interface SeCallBack {
    void onSuccess(SeRequest request, SeResponse response);

    void onFailed(SeRequest request, SeResponse response);
}
