/*
 * Reports ad events through ReportManager with the ad platform attached. Banner closes are
 * reported with the seconds since the stored game start. A stored count of banner closes is kept.
 */
package com.lantavan.utils;

import android.content.Context;

import com.lantavan.sdk.common.ReportManager;
import com.lantavan.sdk.utils.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/***
 * 广告事件上报
 */
public class EventUtils {

    private static final String TAG = "EventUtils";
    public static final String CLOSE_BANNER = "close_banner";
    public static final String KEY_BANNER_CLOSE_NUMBER = "banner_close_number";

    /***
     * 广告事件（加载、填充、展示、点击、关闭），带上广告平台
     */
    public static void sendEvent(Context context, String event, String platform) {
        MLog.tlog(TAG, "sendEvent " + event + " " + platform);
        Map map = new HashMap();
        map.put("platform", platform);
        ReportManager.report(context, event, map);
    }

    /***
     * 关闭banner：上报本次游戏启动到关闭的秒数
     */
    public static void sendCloseEvent(Context context, String platform) {
        long start = (long) SharePreferenceUtils.getParam(context, "game_start_time", 0L);
        Map map = new HashMap();
        map.put("platform", platform);
        // Whole seconds since game_start_time: a start of 1,000,000 ms and now 1,065,500 ms give
        // 65. An unset start (0) gives 0 instead of the full clock value.
        map.put("during", start > 0 ? (System.currentTimeMillis() - start) / 1000 : 0L);
        MLog.tlog(TAG, "sendCloseEvent " + map);
        ReportManager.report(context, CLOSE_BANNER, map);
    }

    /***
     * banner关闭次数加一
     */
    public static void updateBannerCloseNumber(Context context) {
        int number = (int) SharePreferenceUtils.getParam(context, KEY_BANNER_CLOSE_NUMBER, 0);
        // Reads the count and writes back one more, so the first call stores 1.
        SharePreferenceUtils.setParam(context, KEY_BANNER_CLOSE_NUMBER, number + 1);
    }
}
