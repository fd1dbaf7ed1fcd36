/*
 * Routes a response to a callback by its status code.
 */
package com.reyun.solar.engine.net;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * A 2xx answer goes to onSuccess, any other to onFailed.
     */
    public static void processResponseAsync(SeRequest request, SeResponse response, SeCallBack callBack) {
        // Only codes 200 to 299 count as success: 204 goes to onSuccess, while 304 and -1 go to
        // onFailed.
        if (response.code() >= 200 && response.code() < 300) {
            callBack.onSuccess(request, response);
        } else {
            callBack.onFailed(request, response);
        }
    }

    public static void processResponseFailed(SeRequest request, SeResponse response, SeCallBack callBack) {
        // Reports failure whatever the code.
        callBack.onFailed(request, response);
    }
}
