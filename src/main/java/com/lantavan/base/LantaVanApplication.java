/*
 * Installs multidex before anything else loads, then reads the configuration. Only if that
 * succeeds does it run the startup manager and store the start time in shared preferences;
 * otherwise it logs an error.
 */
package com.lantavan.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.PropertiesUtils;

public class LantaVanApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        if (PropertiesUtils.getInstance().init(context)) {
            MyApplicationManager.getInstance().onCreate(this, getApplicationContext());
            SharePreferenceUtils.setParam(context, "game_start_time", System.currentTimeMillis());
        } else {
            MLog.elog("获取配置信息失败");
        }
    }
}
