/*
 * Performs SDK startup for the application from the loaded configuration Properties. onCreate
 * initialises settings and resolves the channel, either from a class loaded by name or from the
 * config. It then passes the channel, keys, server addresses and flags to LantaVanResolver, starts
 * Adjust with activity lifecycle callbacks, and uses the platform code to choose further setup.
 * That setup loads the application class named in Comman by reflection and calls its init method,
 * running initMinds first for some platforms. Failures are logged rather than thrown.
 */
package com.lantavan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.lantavan.Comman;
import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.utils.MLog;
import com.lantavan.utils.PropertiesUtils;
import com.lantavan.utils.Reflect;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 应用调用类
 */
public class MyApplicationManager {
    private static MyApplicationManager manager;
    private MSettings mSettings;

    public static MyApplicationManager getInstance() {
        if (manager == null) {
            manager = new MyApplicationManager();
        }
        return manager;
    }

    public void onCreate(Application app, Context context) {
        Properties properties = PropertiesUtils.getInstance().configProperties;
        mSettings = MSettings.getInstance();
        mSettings.init(properties);
        String channel;
        // When this flag is "true", the channel comes from getChannel(Context) on a class loaded
        // by name. If that fails, onCreate returns here, and no later setup runs, including Adjust
        // and platform init.
        if (properties.getProperty("use_HumeSDK_channel").equals("true")) {
            try {
                channel = Reflect.on(Class.forName("com.bytedance.hume.readapk.HumeSDK")).call("getChannel",
                        context).unwrap();
            } catch (Exception e) {
                MLog.tlog("get HumeSdk channel error");
                return;
            }
        } else {
            channel = properties.getProperty("channel");
        }
        // A missing game entry class is only logged; startup continues without it being set on the
        // resolver.
        try {
            Class gameClass = Class
                    .forName(properties.getProperty(Comman.GMA));
            LantaVanResolver.getInstance().setGameClass(gameClass);

        } catch (Exception e) {
            MLog.elog(
                    "MainActivity onCreate: 未找到游戏入口Activity:" + properties.getProperty(Comman.GMA));
        }

        MLog.tlog("channel:", channel);
        mSettings.setChannel(channel);
        LantaVanResolver.getInstance().setChannel(channel);
        LantaVanResolver.getInstance().setUmengKey(mSettings.getUmeng_appkey());
        LantaVanResolver.getInstance().setAliyunAppCode(properties.getProperty(Comman.ALIYUN_CODE));
        LantaVanResolver.getInstance().setAddictionServers(properties.getProperty(Comman.TIME_URL), properties.getProperty(Comman.IDCHECK_HOST));
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing key gives
        // false.
        LantaVanResolver.getInstance().setShowPrivacy(Boolean.valueOf(properties.getProperty(Comman.IS_SHOW_PCY)));
        LantaVanResolver.getInstance().setRevealStatus(Boolean.valueOf(properties.getProperty(Comman.RevealStatus)));
        LantaVanResolver.getInstance().setSplashLogoView(R.layout.notification_template_part_chronometer);
        LantaVanResolver.getInstance().setGameDesc(properties.getProperty(Comman.GAME_DESC));
        try {
            try {
                String environment;
                // Debug mode sends Adjust data to the sandbox environment and turns on verbose
                // logging; otherwise the production environment is used.
                if (mSettings.isDebugMode()) {
                    environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                } else {
                    environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                }
                AdjustConfig config = new AdjustConfig(context,
                        mSettings.getAdjust_token(), environment);
                if (mSettings.isDebugMode()) {
                    config.setLogLevel(LogLevel.VERBOSE);
                }
                // The IMEI and OAID readers are enabled before Adjust.onCreate, which starts the
                // SDK with this config.
                AdjustImei.readImei();
                AdjustOaid.readOaid();
                Adjust.onCreate(config);
                // Adjust relies on onResume and onPause for each activity to track sessions; these
                // callbacks supply them.
                app.registerActivityLifecycleCallbacks(
                        new AdjustLifecycleCallbacks());
            } catch (Exception e) {
                MLog.tlog("adjust sdk init error");
            }
            // Platform codes: TP and O run initMinds, then call init with a Context; M skips
            // initMinds; T runs initMinds and passes the Application itself, selecting the other
            // callInit overload. Any other value does nothing further.
            switch (mSettings.getPlatform()) {
                case "TP":
                case "O":
                    initMinds(context, mSettings);
                    callInit(Comman.MAPPL, context);
                    break;
                case "M":
                    callInit(Comman.MAPPL, context);
                    break;
                case "T":
                    initMinds(context, mSettings);
                    callInit(Comman.MAPPL, app);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }

    /**
     * Forwards only resume and pause to Adjust; the other lifecycle events are empty.
     */
    private static final class AdjustLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initMinds(Context context, MSettings settings) {
        try {
            // Umeng pre-initialisation reads the channel from settings, so it depends on
            // setChannel having run earlier in onCreate.
            UMConfigure.preInit(context, settings.getUmeng_appkey(), settings.getChannel());
            MLog.elog("UMConfigure.preInit end ");
            // Calls initSwitch(Context) on the SDK class through the Reflect helper. A failure
            // here skips the remaining steps, including saving the first launch time and enabling
            // Umeng logging.
            Reflect.on(Class.forName("com.lantavan.sdk.LantaVanSDK")).call("initSwitch", context).unwrap();
            // 防沉迷上报
            AntiAddicationReportManager.saveFirstLaucherTime(context);
            if (settings.isDebugMode()) {
                UMConfigure.setLogEnabled(true);
            }
        } catch (Exception e) {
            MLog.elog("initSdk error " + e.getMessage());
        }
    }

    /**
     * Context overload, used for platforms TP, O and M. The class needs an accessible no-argument
     * constructor and an init(Context) declared on it. Any failure, not only a missing class, logs
     * "not find class".
     */
    private void callInit(String className, Context context) {
        Class<?> myClass;
        try {
            myClass = Class.forName(className);
            Object object = myClass.newInstance();
            Method method = myClass.getDeclaredMethod("init", Context.class);
            method.invoke(object, context);
        } catch (Exception e) {
            MLog.tlog("not find class: " + className);
            e.printStackTrace();
        }
    }

    /**
     * Application overload, used for platform T. getDeclaredMethod matches parameter types
     * exactly, so the class must declare init(Application), not init(Context).
     */
    private void callInit(String className, Application applicationcontext) {
        Class<?> myClass;
        try {
            myClass = Class.forName(className);
            Object object = myClass.newInstance();
            Method method = myClass.getDeclaredMethod("init", Application.class);
            method.invoke(object, applicationcontext);
        } catch (Exception e) {
            MLog.tlog("not find class: " + className);
            e.printStackTrace();
        }
    }
}
