/*
 * Sends privacy dialog events through ReportManager. Each method logs its call at error level,
 * then reports a fresh map holding count 1 under its own event id.
 */
package com.lantavan.sdk.privacy.report;

import android.content.Context;
import android.util.Log;

import com.lantavan.sdk.common.ReportManager;

import java.util.HashMap;
import java.util.Map;

/***
 * 隐私埋点
 */
public class PrivacyReport {

    private static final String TAG = PrivacyReport.class.getName();
    public static final String CALL_PRIVACY = "call_privacy";
    public static final String USER_CONSENT_PRIVACY = "user_consent_privacy";
    public static final String USER_REFUSE_PRIVACY = "user_refuse_privacy";

    /***
     * 调出弹框
     * @param context
     */

    public static void callPrivacyReport(Context context) {
        Log.e(TAG, "callPrivacyReport()");
        // The attribute value is the Integer 1, so each call counts as one occurrence. The three
        // methods differ only in event id and log text, so adding an event means copying this
        // pattern with a new id constant.
        Map map = new HashMap();
        map.put("count", 1);
        ReportManager.report(context, CALL_PRIVACY, map);
    }


    /***
     * 拒绝
      * @param context
     */

    public static void refuseReport(Context context) {
        Log.e(TAG, "refuseReport()");
        Map map = new HashMap();
        map.put("count", 1);
        ReportManager.report(context, USER_REFUSE_PRIVACY, map);
    }


    /***
     * 同意
     * @param context
     */

    public static void consentReport(Context context) {
        Log.e(TAG, "consentReport()");
        Map map = new HashMap();
        map.put("count", 1);
        ReportManager.report(context, USER_CONSENT_PRIVACY, map);
    }
}
