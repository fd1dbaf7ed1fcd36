/*
 * Entry points a game calls at startup: init pre-initializes the Umeng analytics library, requests
 * a remote on/off switch and then fully initializes it, while showPrivacy and showAddiction gate
 * the game on the privacy dialog and on that switch. The switch value moves from Umeng remote
 * config through the onActiveComplete callback into shared preferences under "switchStatus", and
 * showAddiction reads it back from there. When nothing is saved yet, showAddiction falls back to
 * LantaVanResolver's reveal status. The static fields startTime, task and serverResponse are
 * shared by requestUmeng, its callback and RequestTimeoutTask, which reports a timeout when no
 * callback has arrived after REQUEST_TIME.
 */
package com.lantavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lantavan.sdk.addiction.AntiAddictionController;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.addiction.report.AntiAddicationReportManager;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.sdk.privacy.PrivacyManager;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.privacy.report.PrivacyReport;
import com.lantavan.sdk.report.SwitchInfoReport;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LantaVanSDK {
    private static final String SWITCH_STATUS = "switchStatus";
    //SDK 版本
    public static final String SDK_VERSION = "1.0.4";
    private static final String TAG = LantaVanSDK.class.getName();

    private static PrivacyListener sPrivacyListener;

    /**
     * Set on each requestUmeng call, and subtracted from the callback time to get the fetch
     * duration.
     */
    private static long startTime;
    /**
     * 5秒内是否收到友盟开关的回调，用于超时的判断
     */
    private static boolean serverResponse = false;

    /**
     * 5 * 1000 = 5000 ms, the delay before the timeout task runs.
     */
    private static int REQUEST_TIME = 5 * 1000;
    /**
     * 超时的handler
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //超过5秒友盟开关没有给回调时执行的超时任务
    static RequestTimeoutTask task = null;


    /**
     * Umeng 预初始化+key+渠道
     * */
    public static void init(Context context, String channel, String key) {
        // The channel and key arguments are not used here; the values come from LantaVanResolver,
        // so they must be set there before this call.
        UMConfigure.preInit(context, LantaVanResolver.getInstance().getUmeng_key(), LantaVanResolver.getInstance().getChannel());
        // Registers the remote-config request, and the timeout task if one is needed, before
        // saving the first launch time.
        initSwitch(context);

        AntiAddicationReportManager.saveFirstLaucherTime(context);
    }

    /**
     * 初始化开关：用户未成年时请求友盟开关，本地还没有开关值时同时启动超时任务；
     * 最后初始化友盟
     */
    private static void initSwitch(Context context) {
        // An adult user skips the remote switch request entirely, but initUmeng below still runs.
        if (AntiAddictionController.getRealNameStatus(context)) {
            Log.e(TAG, "用户已成年");
        } else {
            String switchStatus = getSwitchStatus(context);
            Log.e(TAG, "初始化开关接口,值switchStatus:" + switchStatus);
            // An empty value means no switch has been saved yet. Only then is the timeout task
            // armed.
            if (TextUtils.isEmpty(switchStatus)) {
                requestUmeng(context, true);
                Log.e(TAG, "requestUmeng:" + switchStatus);
            } else {
                requestUmeng(context, false);
            }
        }

        // Runs on every path, after any remote-config listener has been registered.
        initUmeng(context);
    }

    /**
     * 获取开关
     * */
    private static String getSwitchStatus(Context context) {
        // Returns "" when the key is absent; the stored value is a string because the callback
        // saves it as a_status + "".
        return (String) SharePreferenceUtils.getParam(context, SWITCH_STATUS, "");
    }

    /**
     * 调用防沉迷，根据开关值决定是否进行实名认证
     */
    public static void showAddiction(final Activity activity, OnAddictionListener listener) {
        // This report is made on every call, before any branch is taken.
        AntiAddicationReportManager.callAntiAddcation(activity);
        if (AntiAddictionController.getRealNameStatus(activity)) {
            Log.e(TAG, "用户已成年");
            listener.onSuccess();
        } else {
            String a_status = getSwitchStatus(activity);
            Log.e(TAG, "调用实名认证接口,umeng开关值switchStatus:" + a_status);
            // No saved switch yet, so the decision falls to LantaVanResolver.isRevealStatus.
            if (TextUtils.isEmpty(a_status)) {
                Log.e(TAG, "umeng开关还没获取到，使用兜底,兜底的值" + LantaVanResolver.getInstance().isRevealStatus());
                if (LantaVanResolver.getInstance().isRevealStatus()) {
                    AntiAddictionController.init(activity, listener);
                } else {
                    listener.onSuccess();
                }
            } else {
                // The saved text was written from an int, so it parses back to that int. For a
                // value other than 0 or 1, neither branch below runs and the listener is not
                // called.
                int switchValue = Integer.parseInt(a_status);
                Log.e(TAG, "umeng开关的值获取到了,值=" + switchValue);
                if (switchValue == 0) {
                    //0:不开启
                    listener.onSuccess();
                } else if (switchValue == 1) {
                    //1:打开
                    AntiAddictionController.init(activity, listener);
                }
            }

        }
    }

    /**
     * 初始化友盟
     * */
    private static void initUmeng(final Context context) {
        // Reads a_status (which may be the XML default) and only logs it; the decision is not
        // affected.
        String value = UMRemoteConfig.getInstance().getConfigValue("a_status");
        Log.e(TAG, "defaultParamValue=" + value);
        MobclickAgent.setDebugMode(true);
        UMConfigure.setLogEnabled(true);
        // Full initialization with the same key and channel that preInit used.
        UMConfigure.init(context, LantaVanResolver.getInstance().getUmeng_key(), LantaVanResolver.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * 请求友盟远程配置开关
     * isCallBack 为true表示本地还没有开关值，此时启动超时任务
     */
    private static void requestUmeng(final Context context, final boolean isCallBack) {
        if (isCallBack) {
            Log.e(TAG, "isCallBack:" + isCallBack + "表示开关值没有获取到");
        } else {
            Log.e(TAG, "isCallBack:" + isCallBack + "表示开关值获取到了，重新发起请求");
        }
        // Recorded before the request so the callback can measure how long it took.
        startTime = System.currentTimeMillis();
        if (isCallBack) {
            // Kept in a static field so that onActiveComplete can cancel it. A later call with
            // isCallBack false leaves the earlier reference in place.
            task = new RequestTimeoutTask(context);
            mHandler.postDelayed(task, REQUEST_TIME);
        }

        UMConfigure.setLogEnabled(true);
        UMRemoteConfig umRemoteConfig = UMRemoteConfig.getInstance();
        // Auto update is off, so fetched values only take effect through activeFetchConfig in
        // onFetchComplete.
        RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build();
        UMRemoteConfig.getInstance().setConfigSettings(remoteConfigSettings);
        // Until a fetch is activated, getConfigValue returns these XML defaults.
        umRemoteConfig.setDefaults(R.xml.cloud_config_parms);
        umRemoteConfig.setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                // Activating the fetched config is what leads to onActiveComplete below.
                UMRemoteConfig.getInstance().activeFetchConfig();
                Log.e(TAG, "onFetchComplete");
            }

            @Override
            public void onActiveComplete() {
                Log.e(TAG, "onActiveComplete");
                // Set before cancelling, so a timeout task that still runs sees the flag and does
                // not report a timeout.
                serverResponse = true;

                if (task != null) {
                    Log.e(TAG, "友盟开关给回调了，删除超时任务");
                    mHandler.removeCallbacks(task);
                }

                //开关回调的时间
                long upgradeTime = System.currentTimeMillis() - startTime;
                Log.e(TAG, "umeng开关请求耗时:" + upgradeTime);
                // For example, with startTime at 1000 and the callback at 3500, the reported
                // duration is 2500 ms.
                SwitchInfoReport.reportDuring(context, upgradeTime);

                String value = UMRemoteConfig.getInstance().getConfigValue("a_status");
                Log.e(TAG, "onActiveComplete value = " + value);

                String refreshTime = UMRemoteConfig.getInstance().getConfigValue("refresh_time");
                Log.e(TAG, "onActiveComplete refresh_time value = " + refreshTime);

                String dislikeButton = UMRemoteConfig.getInstance().getConfigValue("dislike_button");
                Log.e(TAG, "onActiveComplete dislike_button value = " + dislikeButton);

                // The banner refresh time and dislike button values are passed on as fetched, with
                // no emptiness check.
                SwitchManager.saveBannerRefreshTime(context, refreshTime);
                SwitchManager.saveDislikeButton(context, dislikeButton);

                // An empty value saves nothing, so any earlier saved switch stays in place.
                if (!TextUtils.isEmpty(value)) {
                    int a_status = Integer.parseInt(value);
                    Log.e(TAG, "打印a_status:" + a_status);
                    //状态0表示不开启，状态1表示开启
                    if (a_status == 1) {
                        // Only 1 counts as open; every other integer is reported as closed but is
                        // still saved.
                        SwitchInfoReport.reportOpenStatus(context);
                    } else {
                        SwitchInfoReport.reportCloseStatus(context);
                    }
                    //保存服务端开关值
                    SharePreferenceUtils.setParam(context, SWITCH_STATUS, a_status + "");
                }
            }
        });
    }


    /**
     * 展示隐私政策弹窗，不展示时直接回调同意
     */
    public static void showPrivacy(Activity activity, PrivacyListener listener) {
        PrivacyReport.callPrivacyReport(activity);
        sPrivacyListener = listener;
        // With a null listener neither branch runs, and only the call report above is made.
        if (sPrivacyListener != null && LantaVanResolver.getInstance().isShowPrivacy()) {
            //默认展示
            PrivacyManager.getInstance(activity).showPrivacyDiaglog(sPrivacyListener);
        } else if (sPrivacyListener != null) {
            // When the dialog is turned off, consent is reported and granted immediately.
            PrivacyReport.consentReport(activity);
            sPrivacyListener.onConsent();
        }
    }

    /**
     * 销毁隐私政策dialog
     */
    public static void onDestroy(Activity activity) {
        // Dismisses the dialog held by the PrivacyManager for this activity, if it has one.
        if (PrivacyManager.getInstance(activity).mDialog != null) PrivacyManager.getInstance(activity).mDialog.dismiss();
    }


    /**
     * Looks up the channel through reflection so that HumeSDK is only needed at run time. If any
     * of the four caught failures occurs, it prints the stack trace and returns null.
     */
    public static String getTouTiaoChannel(Context context) {
        String channel = null;
        Class<?> humeSdkClass = null;
        try {
            humeSdkClass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method method = humeSdkClass.getDeclaredMethod("getChannel", Context.class);
            // getChannel is invoked as a static method, so the receiver is null.
            channel = (String) method.invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * 跳转到游戏启动页
     */
    public static void intentGameActivity(Context context) {
        // getGameClass is null until setGameClass is called, so it must be set before this call.
        Intent intent = new Intent(context, LantaVanResolver.getInstance().getGameClass());
        // Uses the class stored in LantaVanResolver as the explicit target of the intent.
        context.startActivity(intent);
    }

    /**
     * 空实现
     */
    public static void startSplashActivity(Context context) {
    }
    /**
     * 5秒请求友盟超时任务
     */
    static class RequestTimeoutTask implements Runnable {

        /**
         * Kept until run so that the timeout report has a context.
         */
        private Context context;

        public RequestTimeoutTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Reports a timeout only when no onActiveComplete has set serverResponse since the
            // class was loaded.
            if (!serverResponse) {
                //没有收到服务器的响应
                SwitchInfoReport.reportTimout(context);
                Log.e(TAG, "5秒友盟开关没有给回调");
            }
        }

    }

}
