/*
 * Single entry for sending requests: it checks the configured base domain, then hands each request
 * to its own asynchronous loader.
 */
package com.reyun.solar.engine.net;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

public final class SeHttpClient {
    private static final String TAG = "SeHttpClient";
    private static final SeHttpClient INSTANCE = new SeHttpClient();

    private SeHttpClient() {
    }

    public static SeHttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request in the background; without a base domain setting nothing is sent.
     */
    public void enqueue(SeRequest request, SeCallBack callBack) {
        // Null and empty both skip, and then the callback gets neither onSuccess nor onFailed.
        if (Objects.isEmpty(Global.getInstance().getDomainNameManagement().getBaseDomainName())) {
            Global.getInstance().getLogger().logError(TAG, "no base domain, skipped " + request.getUrl());
            return;
        }
        new Okhttp3Loader(request).asyncLoad(callBack);
    }
}
