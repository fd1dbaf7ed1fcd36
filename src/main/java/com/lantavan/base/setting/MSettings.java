/*
 * Lazily created singleton holding app, ad-slot and analytics settings read from a Properties
 * object, plus the SDK init outcome that other code records. init copies most values only when
 * "hasServer" is exactly "false". It also turns MLog output off when "showMsLog" is "false".
 * MsApplication records the ad SDK result through setSdkInit or setSdkInitFailedMessage.
 * sendInitStatus then passes either the stored ids or the failure message to a listener, so it
 * reports whatever state exists when it is called. Fields that init never loads stay null or
 * false.
 */
package com.lantavan.base.setting;

import com.lantavan.impl.SdkInitListener;
import com.lantavan.utils.MLog;

import java.util.Properties;

public class MSettings {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static MSettings mSettings;

    /**
     * Starts false and changes only through setSdkInit; it decides which listener method
     * sendInitStatus calls.
     */
    private boolean sdkInit;
    private boolean debugMode;
    private boolean isMDebug;
    private String platform;
    /**
     * Not read from properties; it stays null until setChannel runs, and it is passed first to
     * initSuccess.
     */
    private String channel;
    private String appId;
    private String appKey;
    private String appSecret;
    private String appName;
    private String splashId;
    private String bannerId;
    private String interstitialId;
    private String rewardId;

    private String nativeBannerId;

    private String nativeId;
    private String umeng_appkey;
    private String reyun_appkey;
    private String reli_userId;
    private String reli_appkey;

    private String chartPlatform;
    private String adjust_token;

    private String adjustEventTags;

    //闪屏配置信息
    private String splashRevealConfig;

    private String desc;

    /**
     * Stays null until setSdkInitFailedMessage runs, so initFailed may receive null.
     */
    private String initFailedMsg;


    public static MSettings getInstance() {
        if (mSettings == null) {
            mSettings = new MSettings();
        }
        return mSettings;
    }

    /**
     * Both "hasServer" and "showMsLog" must be present: getProperty returns null for a missing
     * key, and calling equals on null throws NullPointerException.
     */
    public void init(Properties properties) {
        // The comparison is exact and case-sensitive, so "False" or "FALSE" skips the whole block
        // and leaves every field at its default.
        if (properties.getProperty("hasServer").equals("false")){
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key or
            // other text gives false.
            debugMode = Boolean.parseBoolean(properties.getProperty("isDebug"));
            platform = properties.getProperty("platform");
            appId = properties.getProperty("appId");
            appKey = properties.getProperty("appKey");
            appName = properties.getProperty("appName");
            appSecret = properties.getProperty("appSecret");
            desc = properties.getProperty("game_desc");

            splashId = properties.getProperty("splash_id");
            bannerId = properties.getProperty("banner_id");
            nativeId = properties.getProperty("native_id");
            interstitialId = properties.getProperty("iv_id");
            rewardId = properties.getProperty("rv_id");
            nativeBannerId = properties.getProperty("nativeBanner_id");

            umeng_appkey = properties.getProperty("umeng_key");
            reyun_appkey = properties.getProperty("reyun_key");
            reli_userId = properties.getProperty("reli_userId");
            reli_appkey = properties.getProperty("reli_appkey");

            // Property keys differ from field names (chart_platfrom, splash_reval_config), so the
            // properties file must use these keys exactly as written.
            chartPlatform = properties.getProperty("chart_platfrom");
            adjust_token = properties.getProperty("adjust_token");
            adjustEventTags = properties.getProperty("adjust_eventTags");

            splashRevealConfig = properties.getProperty("splash_reval_config");
            isMDebug = Boolean.parseBoolean(properties.getProperty("openMDebug"));
        }

        // This only ever clears MLog.isDebug; any other value leaves the flag unchanged. The check
        // runs whether or not the hasServer block ran.
        if (properties.getProperty("showMsLog").equals("false")) {
            MLog.isDebug = false;
        }
    }

    /**
     * Passes eleven values in a fixed order, with nativeId before interstitialId; the native
     * banner id and app secret are not included. Called before setSdkInit(true), it reports
     * failure.
     */
    public void sendInitStatus(SdkInitListener sdkInitListener) {
        if (sdkInit) {
            MLog.tlog("unity ---------------------sdkInitListener.initSuccess");
            sdkInitListener.initSuccess(channel, appId, appKey, splashId, bannerId, nativeId, interstitialId, rewardId, umeng_appkey, reyun_appkey, reli_userId);
        } else {
            MLog.tlog("unity ---------------------sdkInitListener.initFailedMsg:" + initFailedMsg);
            sdkInitListener.initFailed(initFailedMsg);
        }
    }

    public String getSplashRevealConfig() {
        return splashRevealConfig;
    }

    public void setSdkInitFailedMessage(String message) {
        initFailedMsg = message;
    }

    /**
     * MsApplication calls this with true from the ad SDK's onSuccess callback.
     */
    public void setSdkInit(boolean init) {
        sdkInit = init;
    }

    public void setChannel(String ch) {
        channel = ch;
    }

    public String getReli_userId() {
        return reli_userId;
    }

    public String getReli_appkey() {
        return reli_appkey;
    }
    public String getAdjustEventTags() {
        return adjustEventTags;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isSdkInit() {
        return sdkInit;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isMDebug() {
        return isMDebug;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getNativeBannerId() {
        return nativeBannerId;
    }

    public String getUmeng_appkey() {
        return umeng_appkey;
    }

    public String getReyun_appkey() {
        return reyun_appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getInitFailedMsg() {
        return initFailedMsg;
    }

    public String getChartPlatform() {
        return chartPlatform;
    }

    public String getAdjust_token() {
        return adjust_token;
    }

    public String getDesc() {
        return desc;
    }
}
