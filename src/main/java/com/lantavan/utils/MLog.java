package com.lantavan.utils;

import android.util.Log;

/**
 * Log helper: with one string it logs under the default tag; with more, the first is the tag and
 * the rest form the message. tlog is silenced when isDebug is off, elog always logs.
 */
public class MLog {
    private static final String TAG = "LantaVan";
    public static boolean isDebug = true;

    public static void tlog(String... msg) {
        if (isDebug) {
            Log.i(tag(msg), message(msg));
        }
    }

    public static void elog(String... msg) {
        Log.e(tag(msg), message(msg));
    }

    private static String tag(String[] msg) {
        return msg.length > 1 ? msg[0] : TAG;
    }

    private static String message(String[] msg) {
        if (msg.length == 0) {
            return "";
        }
        if (msg.length == 1) {
            return String.valueOf(msg[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < msg.length; i++) {
            if (i > 1) {
                sb.append(' ');
            }
            sb.append(msg[i]);
        }
        return sb.toString();
    }
}
