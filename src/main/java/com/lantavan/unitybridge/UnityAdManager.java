/*
 * Forwards init, load, show, ready and destroy calls for banner, native banner, interstitial,
 * reward and scene-keyed native ads to one AdManager instance. init reads all ad ids from
 * MSettings.getInstance() and builds that instance; sdkIsInit, each init method and loadNative run
 * it on demand, but the other load, show and query calls do not, so one of those must come first
 * or adManager is null. The activity is taken from Unity when none was given. Native loads look up
 * the scene's ad id in a JSON map and are skipped while the shared isLoading map flags that scene.
 */
package com.lantavan.unitybridge;

import android.app.Activity;
import android.view.Gravity;

import com.lantavan.base.AdManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Reflect;
import com.lantavan.utils.TimerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdManager {

    public static final String TAG = "UnityAdManager";

    private MSettings mSettings ;
    /**
     * Set by the constructor, or on demand by getActivity; null with the no-argument constructor
     * until then.
     */
    private Activity mActivity ;

    private String bannerId;
    private String rewardId;
    private String interstitialId;
    private String nativeBannerId;
    /**
     * Maps scene name to native ad id, parsed once in init.
     */
    private JSONObject nativeJson;

    private boolean isInit = false;
    /**
     * True only for the span of a short loadNative call, and passed on as the background flag.
     */
    private boolean bgcolor = false;

    private AdManager adManager;

    /**
     * Static, so the per-scene loading flags are shared by every instance; this class only reads
     * it, in loadNative.
     */
    public static Map<String,Boolean> isLoading = new HashMap<>();


    public UnityAdManager() {

    }
    public UnityAdManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns the constructor's activity, or on first call asks Unity for its current one; the
     * result is cached and may be null outside a Unity player.
     */
    public Activity getActivity() {
        if (this.mActivity == null) {
            this.mActivity = UnityPlugins.getActivity();
        }
        return this.mActivity;
    }


    /**
     * Runs init first if needed so mSettings exists before sendInitStatus reports through the
     * listener.
     */
    public void sdkIsInit(SdkInitListener sdkInitListener) {
        MLog.tlog(TAG,"call sdkIsInit");
        if (!isInit) {
            init();
        }
        mSettings.sendInitStatus(sdkInitListener);
    }

    /**
     * Same as the one-listener form, but starts the splash before reporting init status.
     */
    public void sdkIsInit(SdkInitListener sdkInitListener, MsSplashListener msSplashListener) {
        MLog.tlog(TAG,"call sdkIsInit");
        if (!isInit) {
            init();
        }
        startSplash( msSplashListener);
        mSettings.sendInitStatus(sdkInitListener);
    }

    /**
     * Uses mActivity directly, so it depends on init having filled that field through getActivity;
     * mSettings must also be set, which init does.
     */
    public void startSplash(MsSplashListener splashListener) {
        // Platform "TP" shows the splash through reflection; a reflective failure is logged and
        // ends the splash.
        if (mSettings.getPlatform().equals("TP")) {
            try {
                Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("startShow",mActivity,splashListener).unwrap();
            } catch (Exception e) {
                MLog.tlog(TAG,"call show splash error:"+e.getMessage());
                // Ending the splash on failure keeps the caller from waiting on a splash that
                // never showed.
                splashListener.splashEnd();
            }

        } else if (mSettings.getPlatform().equals("O")) {
            try {
                // Platform "O" tears down any splash and ends at once, also when the reflective
                // call throws.
                Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("destory").unwrap();
            } catch (Exception e) {
                MLog.tlog(TAG,"call destory error:"+e.getMessage());
            }
            splashListener.splashEnd();
        } else {
            MLog.tlog(TAG,"---------------------------call splashListener.splashEnd "+mSettings.getPlatform());
            // Any other platform value ends the splash at once without reflection.
            splashListener.splashEnd();
        }

    }

    /**
     * isInit turns true only in the initSuccess callback, so until AdManager reports success each
     * on-demand call runs this body again and replaces adManager and the stored ids.
     */
    public void init() {
        if (!isInit) {
            this.mSettings = MSettings.getInstance();
            this.bannerId = mSettings.getBannerId();
            this.rewardId = mSettings.getRewardId();
            this.interstitialId = mSettings.getInterstitialId();
            this.nativeBannerId = mSettings.getNativeBannerId();
            try {
                // The native id setting is expected to be a JSON object mapping scene names to ad
                // ids; if parsing fails nativeJson is empty and every scene is unknown.
                this.nativeJson = new JSONObject(mSettings.getNativeId());
            } catch (JSONException e) {
                MLog.elog(TAG,"nativeId json 解析失败");
                // Later getString calls on this object throw JSONException, which loadNative
                // catches and logs.
                this.nativeJson = new JSONObject();
            }
            adManager = new AdManager(getActivity());
            adManager.init(new InitAdapterListener() {
                @Override
                public void initSuccess() {
                    // The only place isInit is set; initFaile leaves it false.
                    isInit = true;
                }

                @Override
                public void initFaile(String msg) {

                }
            });
        } else {
            MLog.tlog(TAG,"is init");
        }

    }

    /**
     * 初始化原生banner
     * @param msNativeBannerListener
     */
    public void initNativeBanner(MsNativeBannerListener msNativeBannerListener) {
        // Defaults: bottom position, style 1, 640 by 150 px, with no offsets or margins.
        initNativeBanner(Gravity.BOTTOM,1,640,150,0,0,0,0, msNativeBannerListener);
    }


    /**
     * 初始化原生banner
     * @param position         显示啊位置
     * @param style            样式
     * @param width            banner 宽， 单位 px (即初始化banner 的尺寸)
     * @param height           banner 高， 单位 px
     * @param x                x 坐标偏移量 (正数：右移动作，负数：左移动作)
     * @param y                y 坐标偏移量  (正数：上移动作，负数：下移动作)
     * @param top              广告距离父布局顶部的距离
     * @param bottom           广告距离父布局底部的距离
     * @param msNativeBannerListener
     */
    public void initNativeBanner(int position,int style,int width,int height,int x, int y,int top,int bottom,MsNativeBannerListener msNativeBannerListener) {
        //banner
        MLog.tlog(TAG,"bannerAd","call initNativeBanner");
        // Runs init on demand so adManager and nativeBannerId exist before the listener is set.
        if (!isInit) {
            init();
        }
        adManager.setNativeBannerListener(msNativeBannerListener);
        // Arguments are reordered for AdManager: id and style first, then size, then position,
        // offsets and margins.
        adManager.initNativeBanner(this.nativeBannerId,style,width,height,position,x,y,top,bottom);
    }


    public void loadNativeBanner() {
        MLog.tlog(TAG,"bannerAd","call loadNativeBanner");
        if (bannerId == null) {
            MLog.tlog(TAG,"load 之前需调用 initNativeBanner，传入Listener对象") ;
        }
        adManager.loadNativeBanner();
    }

    /**
     * Like the other show, query and destroy calls, this forwards without an init check.
     */
    public void showNativeBanner() {
        adManager.showNativeBanner();
    }

    public boolean isNativeBannerReady() {
        return adManager.isNativeBannerReady();
    }

    public void destoryNativeBanner() {
        adManager.destoryNativeBanner();
    }

    public void hideNativeBanner() {
        adManager.hideNativeBanner();
    }




    public void initBanner(MsBannerListener adListener) {
        // Default bottom position with zero margins.
        initBanner(Gravity.BOTTOM,0,0,0,0,adListener);
    }


    public void initBanner(int position,int left, int top, int right, int bottom, MsBannerListener adListener) {
        //banner
        MLog.tlog(TAG,"call initBanner");
        if (!isInit) {
            init();
        }
        adManager.setBannerListener(adListener);
        adManager.initBanner(this.bannerId,position,left,top,right,bottom);
    }

    public void loadBanner() {
        MLog.tlog(TAG,"call loadBanner");
        // A missing id is only logged; the call still goes through to AdManager.
        if (bannerId == null) {
            MLog.tlog(TAG,"load 之前需调用 initBanner，传入Listener对象") ;
        }

        adManager.loadBanner();
    }

    public boolean isBannerReady() {
        MLog.tlog(TAG,"call isBannerReady");
        return adManager.isBannerReady();
    }

    public void showBanner() {
        MLog.tlog(TAG,"call showBanner");
        adManager.showBanner();
    }

    public void hideBanner() {
        MLog.tlog(TAG,"call hideBanner");
        adManager.hideBanner();
    }


    public void destoryBanner() {
        MLog.tlog(TAG,"call destoryBanner");
        adManager.destoryBanner();
    }


    public void initInterstitial(MsInterstitialListener adListener) {
        MLog.tlog(TAG,"interstitialAd","call initInterstitial");
        if (!isInit) {
            init();
        }
        adManager.setInterstitialListener(adListener);
        adManager.initInterstitial(this.interstitialId);

    }

    public void loadInterstitial() {
        MLog.tlog(TAG,"interstitialAd","call loadInterstitial");
        if (interstitialId == null) {
            MLog.tlog(TAG,"load 之前需调用 initInterstitial，传入Listener对象") ;
        }
        // Interstitial and reward calls pass their id to AdManager each time, while banner calls
        // rely on the id given at init.
        adManager.loadInterstitial(interstitialId);

    }

    public void showInterstitial() {
        MLog.tlog(TAG,"interstitialAd","call showInterstitial=");
        adManager.showInterstitial(interstitialId);

    }

    public boolean isInterstitialReady() {
        MLog.tlog(TAG,"interstitialAd","call isInterstitialReady");
        return adManager.isInterstitialReady(interstitialId);
    }

    public void closeInterstitial() {
        MLog.tlog(TAG,"interstitialAd","call closeInterstitial");
        adManager.closeInterstitial(interstitialId);
    }

    public void destoryInterstitial() {
        MLog.tlog(TAG,"interstitialAd","call destoryInterstitial");
        adManager.destoryInterstitial(interstitialId);
    }

    public void initReward(MsRewardListener adListener) {
        MLog.tlog(TAG,"rewardAd","call initReward");
        if (!isInit) {
            init();
        }
        adManager.setRewardListener(adListener);
        adManager.initReward(this.rewardId);
    }

    public void loadReward() {
        MLog.tlog(TAG,"rewardAd","call loadReward");
        if (rewardId == null) {
            MLog.tlog(TAG,"rewardAd","load 之前需调用 initReward，传入Listener对象") ;
        }
        adManager.loadReward(rewardId);
    }

    public void showReward() {
        MLog.tlog(TAG,"rewardAd","call showReward");
        adManager.showReward(rewardId);
    }

    public boolean isRewardReady() {
        MLog.tlog(TAG,"rewardAd","call isRewardReady");
        return adManager.isRewardReady(rewardId);
    }

    public void loadNative(String scene, MsNativeListener msNativeListener) {
        // The short overload turns on the background colour for this one load; it is reset after
        // the call, whether or not the load was made.
        bgcolor=true;
        loadNative(scene,-1,-2,17,10,10,10,10,msNativeListener);
        bgcolor=false;
    }

    /**
     * bgcolor is read from the field, so a direct call to this overload passes false and only the
     * short overload turns the background on.
     */
    public void loadNative(String scene,int width,int height,double fontSize,int left,int top,int right,int  bottom,MsNativeListener msNativeListener) {

        MLog.tlog(TAG,"nativeAd","call loadNative tag:" +scene );
        // Skips the load only when the scene has a flag that is true; a null stored value would
        // throw on unboxing.
        if (isLoading.containsKey(scene) && isLoading.get(scene)) {
            MLog.tlog("nativeAd","infor loadNative ad isLoading tag:"+scene);
            // A scene already loading returns at once; the listener gets no call from here.
            return ;
        }
        if (!isInit) {
            init();
        }
        try {
            // Sets the scene's entry in TimerUtils.isNativeReloaded to false before the load is
            // requested.
            TimerUtils.isNativeReloaded.put(scene,false);
            // An unknown scene throws JSONException and is only logged.
            adManager.loadNative(nativeJson.getString(scene),scene,width,height,fontSize,bgcolor,left,top,right,bottom,msNativeListener);
            bgcolor=false;
        } catch (JSONException e) {
            MLog.tlog("nativeAd","nativeId not find in json tag:"+scene);
        }
    }
    public void showNative(String tag) {
        MLog.tlog(TAG,"nativeAd","call showNative");
        // Takes the scene tag rather than the ad id, the same tag loadNative hands to AdManager
        // next to the id.
        adManager.showNative(tag);
    }
    public boolean isNativeReady( String tag) {
        MLog.tlog(TAG,"nativeAd","call isNativeReady ");
        return adManager.isNativeReady(tag);
    }
    public void destoryNative( String tag) {
        MLog.tlog(TAG,"nativeAd","call destoryNative ");
        adManager.destoryNative(tag);
    }
}
