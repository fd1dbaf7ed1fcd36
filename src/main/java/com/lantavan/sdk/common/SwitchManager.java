/*
 * Stores and reads two integer settings under fixed keys through SharePreferenceUtils: the banner
 * rotation interval and the dislike-button flag. Each save parses the given string as an int, or
 * writes a default when the string is null or empty (15 for the interval, 1 for the flag). Each
 * getter passes that same default to getParam and casts the result to int.
 */
package com.lantavan.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.lantavan.sdk.utils.SharePreferenceUtils;

/***
 * 开关管理类
 */
public class SwitchManager {


    /***
     * banner轮换间隔
     */
    public static final String KEY_REFRESH_TIME = "refresh_time";

    /***
     * 是否显示dislike按钮
     */
    public static final String KEY_DISLIKE_BUTTON = "dislike_button";



    /***
     * 保存banner轮换间隔
     * @param context
     */
    public static void saveBannerRefreshTime(Context context,String time) {
        int refreshTime = 0;
        if (!TextUtils.isEmpty(time)){
            // A non-numeric string such as "15s" makes parseInt throw NumberFormatException out of
            // this method, and nothing is stored.
            refreshTime = Integer.parseInt(time);
            SharePreferenceUtils.setParam(context, KEY_REFRESH_TIME,refreshTime );
        }else {
            //默认15
            SharePreferenceUtils.setParam(context, KEY_REFRESH_TIME, 15 );
        }
    }

    /**
     * 获取banner轮换间隔
     *
     * @param context
     * @return
     */
    public static int getBannerRefreshTime(Context context) {
        return (int) SharePreferenceUtils.getParam(context, KEY_REFRESH_TIME, 15);
    }

    /***
     * 保存是否显示dislike
     * @param context
     */
    public static void saveDislikeButton(Context context,String state) {
        int dislikeButton = 0;
        if (!TextUtils.isEmpty(state)){
            // Same parsing rule as the interval: "0" stores 0, and a non-numeric string throws
            // before anything is written.
            dislikeButton = Integer.parseInt(state);
            SharePreferenceUtils.setParam(context,KEY_DISLIKE_BUTTON,dislikeButton);
        }else {
            //默认开启
            SharePreferenceUtils.setParam(context, KEY_DISLIKE_BUTTON, 1);
        }
    }

    /**
     * 获取是否显示dislike
     *
     * @param context
     * @return
     */
    public static int getDislikeButton(Context context) {
        return (int) SharePreferenceUtils.getParam(context, KEY_DISLIKE_BUTTON, 1);
    }
}
