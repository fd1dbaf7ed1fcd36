/*
 * Sends one analytics event by passing the event id and attribute map to
 * MobclickAgent.onEventObject, then prints and swallows any exception so a reporting failure never
 * reaches the caller.
 */
package com.lantavan.sdk.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/***
 * 数据埋点上报
 */
public class ReportManager {


    /**
     * 上报
     *
     * @param eventid required
     * @param map
     */
    public static void report(Context context, String eventid, Map map) {

        try {
            MobclickAgent.onEventObject(context, eventid, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
