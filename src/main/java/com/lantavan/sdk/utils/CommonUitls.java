/*
 * Returns the screen's height-to-width ratio as an int; integer division truncates, so 1920 by
 * 1080 pixels gives 1.
 */
package com.lantavan.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUitls {

    /**
     * 计算屏幕比例
     */
    public static int  getScreenRate(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int H = dm.widthPixels; // 屏幕宽度（像素，如：480px）
        return  dm.heightPixels / dm.widthPixels;
    }
}
