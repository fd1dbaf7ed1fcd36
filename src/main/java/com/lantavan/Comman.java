/*
 * Holds shared string constants. Most are property keys for the game configuration. A few are
 * fully qualified class names that other code loads by reflection, so a missing class shows up
 * only at run time.
 */
package com.lantavan;

public class Comman {
    public Comman() {
    }

    /**
     * MyApplicationManager.callInit creates this class and invokes its init(Context) or
     * init(Application) method.
     */
    public static final String MAPPL = "com.lantavan.ms.MsApplication";
    public static final String MDebug = "openMDebug";
    public static final String DEBUGMODE = "isDebug";
    public static final String APPKEY = "appKey";
    public static final String APPID = "appId";
    public static final String APPSECRET = "appSecret";
    public static final String CHANNEL = "channel";
    public static final String PLATFORM = "platform";
    public static final String SPLASH_REVEAL_CONFIG = "splash_reval_config";
    public static final String RV_ID = "rv_id";
    public static final String NATIVE_ID = "native_id";
    public static final String APPNAME = "appName";
    public static final String SPLASH_ID = "splash_id";
    public static final String UMENG_KEY = "umeng_key";
    public static final String IV_ID = "iv_id";
    public static final String NATIVE_BANNER_ID = "nativeBanner_id";
    public static final String REYUN_KEY = "reyun_key";
    public static final String BANNER_ID = "banner_id";
    /**
     * Key whose value is the fully qualified name of the game's entry class, which
     * MyApplicationManager.onCreate loads and hands to the resolver.
     */
    public static final String GMA = "gfoa";
    /**
     * AdManager loads this class and calls its init(Activity), then reaches every ad method on
     * that instance by name.
     */
    public static final String MADAPTER_CLASS = "com.lantavan.ms.MsADAdapter";
    public static final String IS_SHOW_PCY = "isShowPcy";
    public static final String ADJUST_TOKEN = "adjust_token";
    public static final String ADJUST_TAGS = "adjust_eventTags";
    public static final String ALIYUN_CODE = "aliyun_code";
    /**
     * The anti-addiction time service and ID-check service; the controller's own URLs are the
     * defaults.
     */
    public static final String TIME_URL = "time_url";
    public static final String IDCHECK_HOST = "idcheck_host";
    public static final String RevealStatus = "reveal_status";
    public static final String GAME_DESC = "game_desc";
    public static final String FILE_NAME_PROPERTIES = "lantavan_games_config";
    public static final String ReLi_USERID = "reli_userId";
    public static final String ReLi_APPKEY = "reli_appkey";
    public static final String CHART_PLATFORM = "chart_platfrom";

}
