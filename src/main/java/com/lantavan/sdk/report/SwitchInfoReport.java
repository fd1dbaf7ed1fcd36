/*
 * Reports switch analytics events through ReportManager: a duration event carrying the caller's
 * measured value, and timeout, open and close events each carrying count 1. Each method logs its
 * call at error level before building a fresh map.
 */
package com.lantavan.sdk.report;

import android.content.Context;
import android.util.Log;

import com.lantavan.sdk.common.ReportManager;

import java.util.HashMap;
import java.util.Map;

/***
 * 开关信息上报
 */
public class SwitchInfoReport {

    private static String TAG = SwitchInfoReport.class.getName();

    public static final String SWITCH_TIME = "switch_during";
    public static final String SWITCH_TIMEOUT = "switch_timeout";
    public static final String OPEN_STATUS = "open_status";
    public static final String CLOSE_STATUS = "close_status";

    /***
     * 开关持续时间
     * @param context
     */
    public static void reportDuring(Context context, long during) {
        Log.e(TAG, "reportDuring()" + during);
        Map map = new HashMap();
        // The long is boxed as a Long, so the attribute is sent as a number; for example, 3500
        // goes out as during=3500 in whatever unit the caller measured.
        map.put("during", during);
        ReportManager.report(context, SWITCH_TIME, map);
    }

    /***
     * 开关超时
     * @param context
     */
    public static void reportTimout(Context context) {
        Log.e(TAG, "reportTimout()");
        Map map = new HashMap();
        // Timeout, open and close use separate event ids, so each call adds one occurrence to its
        // own event rather than to a shared counter.
        map.put("count", 1);
        ReportManager.report(context, SWITCH_TIMEOUT, map);
    }


    /***
     * 开启次数
     * @param context
     */
    public static void reportOpenStatus(Context context) {
        Log.e(TAG, "reportOpenStatus()");
        Map map = new HashMap();
        map.put("count", 1);
        ReportManager.report(context, OPEN_STATUS, map);
    }

    /***
     * 关闭次数
     * @param context
     */
    public static void reportCloseStatus(Context context) {
        Log.e(TAG, "reportCloseStatus()");
        Map map = new HashMap();
        map.put("count", 1);
        ReportManager.report(context, CLOSE_STATUS, map);
    }
}
