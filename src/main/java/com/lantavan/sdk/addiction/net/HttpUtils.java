/*
 * Runs GET or POST over HttpURLConnection on one new thread per call and passes the response text,
 * or a failure, to a CallBack posted to the main looper. Any exception, including a connect or
 * read timeout, ends in onFail.
 */
package com.lantavan.sdk.addiction.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Asynchronous HTTP: the request runs on its own thread and both callbacks arrive on the main
 * thread.
 */
public class HttpUtils {
    /**
     * Applied to both connect and read, in milliseconds.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread started the
     * request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CallBack {
        void onRequestComplete(String result);

        void onFail();
    }

    public static void doGetAsyn(final String url, final CallBack callBack) {
        // No headers and no body, so no Content-Type is set and nothing is written.
        request(url, "GET", null, null, callBack);
    }

    /**
     * The body is sent as a form (application/x-www-form-urlencoded).
     */
    public static void doPostAsyn(final String url, final Map<String, String> headers, final String body, final CallBack callBack) {
        // headers may be null; a null body sends the POST with no body and no Content-Type.
        request(url, "POST", headers, body, callBack);
    }

    private static void request(final String url, final String method, final Map<String, String> headers, final String body, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = load(url, method, headers, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestComplete(result);
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail();
                        }
                    });
                }
            }
        }).start();
    }

    private static String load(String url, String method, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it overrides any Content-Type they gave.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Status 400 and above reads the error stream, so onRequestComplete also receives
            // error bodies and callers must check the text themselves.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // With no stream the result is an empty string, not a failure.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on exceptions alike.
            conn.disconnect();
        }
    }
}
