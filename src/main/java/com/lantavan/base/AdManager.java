/*
 * Forwards ad requests from the game to one adapter object that is loaded by class name and called
 * only through reflection, so each adapter method is matched by name and exact parameter types at
 * run time. init must run first; it loads the adapter only when settings report the SDK as
 * initialised. Most later calls check that flag and adapterIsInit, and otherwise only log. Calls
 * that act on ads are posted to the activity's UI thread, while readiness queries and listener
 * setters run on the caller's thread. Exceptions from reflective calls are caught and logged or
 * printed, never rethrown to callers.
 */
package com.lantavan.base;

import android.app.Activity;
import android.util.Log;

import com.lantavan.Comman;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.CheckUtils;
import com.lantavan.utils.MLog;

import java.lang.reflect.Method;

public class AdManager {
    public static final String TAG = "AdManager";
    private Activity mActivity;
    private MSettings mSettings;
    /**
     * The adapter instance; null until initAdapter succeeds, and set back to null if any step of
     * it fails.
     */
    private Object adAdapter;
    /**
     * Used to look up adapter methods by name and parameter types on every call; no Method is
     * cached.
     */
    private Class adapterClass;
    /**
     * Read once in the constructor, so an SDK that becomes initialised later is not seen by this
     * instance.
     */
    private boolean sdkIsInit;

    public AdManager(Activity activity) {
        mActivity = activity;
        mSettings = MSettings.getInstance();
        this.sdkIsInit = mSettings.isSdkInit();
    }

    /**
     * The runnable executes later, so checks made inside it see the fields as they are at run
     * time, not at call time.
     */
    private void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * initSuccess is called in every case, even when the SDK is not initialised or the adapter
     * failed to load, so it signals that init finished, not that ads are available.
     */
    public void init(InitAdapterListener initAdapterListener) {
        if (this.sdkIsInit) {
            String p = mSettings.getPlatform();
            // When classIsExist reports false, loading is skipped and nothing is logged here.
            if (CheckUtils.classIsExist(Comman.MADAPTER_CLASS)) {
                if (initAdapter(Comman.MADAPTER_CLASS)) {
                    MLog.tlog(TAG, p + "init success");
                }
            }

        } else {
            MLog.tlog(TAG, "delay sdk init...");
        }

        initAdapterListener.initSuccess();
    }

    /**
     * Any reflective failure leaves false, but adapterClass may already be set while adAdapter
     * is null again; adapterIsInit then still reports false.
     */
    public boolean initAdapter(String className) {
        boolean result;
        try {
            adapterClass = Class.forName(className);
            // newInstance needs an accessible no-argument constructor, and getDeclaredMethod finds
            // init(Activity) only if it is declared on this exact class, not inherited.
            adAdapter = adapterClass.newInstance();
            Method m = adapterClass.getDeclaredMethod("init", Activity.class);
            m.invoke(adAdapter, mActivity);
            result = true;
        } catch (Exception e) {
            MLog.elog(TAG, "Third Adapter init error");
            adAdapter = null;
            result = false;
        }

        return result;
    }

    /**
     * Gate used by the call helpers and the UI-thread lambdas before any adapter method is
     * touched.
     */
    public boolean adapterIsInit() {
        return adapterClass != null && adAdapter != null;
    }

    /**
     * Only adapterIsInit is checked, not the SDK flag. The adapter must declare
     * initNativeBanner(String plus eight ints) in this order, or the lookup throws and is logged.
     */
    public void initNativeBanner(final String unitId, final int style, final int width, final int height, final int position, final int x, final int y, final int top, final int bottom) {
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {
                    Method m = adapterClass.getDeclaredMethod("initNativeBanner", String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                    m.invoke(adAdapter, unitId, style, width, height, position, x, y, top, bottom);
                } catch (Exception e) {
                    Log.e(TAG, "call initNativeBanner error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No init check is made; if the adapter never loaded, the lookup on the null class throws
     * inside the try, so the failure is only logged and no listener is set.
     */
    public void setNativeBannerListener(final MsNativeBannerListener msADListener) {
        try {
            Method m = adapterClass.getDeclaredMethod("setNativeBannerListener", MsNativeBannerListener.class);
            m.invoke(adAdapter, msADListener);
        } catch (Exception e) {
            Log.e(TAG, "call setNativeBannerListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void loadNativeBanner() {
        callMethod("loadNativeBanner");
    }

    public void showNativeBanner() {
        callMethod("showNativeBanner");
    }

    /**
     * Passing a null unit id makes isReady look up the no-argument form of the adapter method.
     */
    public boolean isNativeBannerReady() {
        return this.isReady("isNativeBannerReady", null);
    }

    public void destoryNativeBanner() {
        callMethod("destoryNativeBanner");
    }

    public void hideNativeBanner() {
        callMethod("hideNativeBanner");
    }

    /**
     * Like initNativeBanner, this is posted to the UI thread and guarded only by adapterIsInit; a
     * failure prints a stack trace without a tagged log line.
     */
    public void initBanner(final String unitId, final int position, final int left, final int top, final int right, final int bottom) {
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {
                    Method m = adapterClass.getDeclaredMethod("initBanner", String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
                    m.invoke(adAdapter, unitId, position, left, top, right, bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadBanner() {
        callMethod("loadBanner");
    }

    public boolean isBannerReady() {
        return this.isReady("isBannerReady", null);
    }

    public void showBanner() {
        callMethod("showBanner");
    }

    public void hideBanner() {
        callMethod("hideBanner");
    }

    public void destoryBanner() {
        callMethod("destoryBanner");
    }

    public void setBannerListener(final MsBannerListener msADListener) {
        try {
            Method m = adapterClass.getDeclaredMethod("setBannerListener", MsBannerListener.class);
            m.invoke(adAdapter, msADListener);
        } catch (Exception e) {
            Log.e(TAG, "call setBannerListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reward and interstitial calls go through callIdMethod, so the adapter must declare each of
     * them with exactly one String parameter.
     */
    public void initReward(String unitId) {
        callIdMethod("initReward", unitId);
    }

    public void loadReward(String unitId) {
        callIdMethod("loadReward", unitId);
    }

    public void showReward(String unitId) {
        callIdMethod("showReward", unitId);
    }

    /**
     * Unlike the banner queries, the unit id is forwarded; a null id here would select the
     * no-argument adapter method instead.
     */
    public boolean isRewardReady(String unitId) {
        return this.isReady("isRewardReady", unitId);
    }

    public void destoryReward(String unitId) {
        callIdMethod("destoryReward", unitId);
    }

    public void setRewardListener(final MsRewardListener msADListener) {
        try {
            Method m = adapterClass.getDeclaredMethod("setRewardListener", MsRewardListener.class);
            m.invoke(adAdapter, msADListener);
        } catch (Exception e) {
            Log.e(TAG, "call setRewardListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void initInterstitial(String unitId) {
        callIdMethod("initInterstitial", unitId);
    }

    public void destoryInterstitial(String unitId) {
        callIdMethod("destoryInterstitial", unitId);
    }

    public boolean isInterstitialReady(String unitId) {
        return this.isReady("isInterstitialReady", unitId);
    }

    public void loadInterstitial(String unitId) {
        callIdMethod("loadInterstitial", unitId);
    }

    public void closeInterstitial(String unitId) {
        callIdMethod("closeInterstitial", unitId);
    }

    public void showInterstitial(String unitId) {
        callIdMethod("showInterstitial", unitId);
    }

    public void setInterstitialListener(final MsInterstitialListener msADListener) {
        try {
            Method m = adapterClass.getDeclaredMethod("setInterstitialListener", MsInterstitialListener.class);
            m.invoke(adAdapter, msADListener);
        } catch (Exception e) {
            Log.e(TAG, "call setInterstitialListener error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The listener is handed to the adapter with this load. Primitive types are part of the
     * lookup, so the adapter's signature must use double for the font size and boolean for the
     * background flag.
     */
    public void loadNative(final String unitId, final String scene, final int width, final int height, final double fontSize, final boolean bgcolor, final int left, final int top, final int right, final int bottom, final MsNativeListener msADListener) {
        runOnUiThread(() -> {
            if (adapterIsInit()) {
                try {
                    Method m = adapterClass.getDeclaredMethod("loadNative", String.class, String.class, Integer.TYPE, Integer.TYPE, Double.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, MsNativeListener.class);
                    m.invoke(adAdapter, unitId, scene, width, height, fontSize, bgcolor, left, top, right,  bottom, msADListener);
                } catch (Exception e) {
                    Log.e(TAG, "call loadNative error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Native ads are addressed by a scene string rather than a unit id.
     */
    public void showNative(String scene) {
        callNativeMethod("showNative", scene);
    }

    /**
     * Both the SDK check and the adapter check run on the calling thread; only the reflective
     * invoke is deferred to the UI thread.
     */
    private void callNativeMethod(final String method, final String scene) {
        if (this.sdkIsInit) {
            if (this.adapterIsInit()) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method m = AdManager.this.adapterClass.getDeclaredMethod(method, String.class);
                            m.invoke(AdManager.this.adAdapter, scene);
                        } catch (Exception e) {
                            Log.e(TAG, "call " + method + " error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(method + " error, adapter not init");
            }
        } else {
            MLog.elog(method + " error, sdk not init");
        }

    }

    public boolean isNativeReady(String scene) {
        return this.isReady("isNativeReady", scene);
    }

    public void destoryNative(String scene) {
        callNativeMethod("destoryNative", scene);
    }

    /**
     * Because the invoke happens later on the UI thread, the caller never gets a result or
     * exception. For example, a missing method logs "call loadReward error:" followed by the
     * exception message.
     */
    public void callIdMethod(final String method, final String unitid) {
        if (this.sdkIsInit) {
            if (this.adapterIsInit()) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method m = AdManager.this.adapterClass.getDeclaredMethod(method, String.class);
                            m.invoke(AdManager.this.adAdapter, unitid);
                        } catch (Exception e) {
                            Log.e(TAG, "call " + method + " error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(method + " error, adapter not init");
            }
        } else {
            MLog.elog(method + " error, sdk not init");
        }

    }

    /**
     * Handles adapter methods with no parameters, such as the banner and native banner show, hide,
     * load and destroy calls.
     */
    public void callMethod(final String method) {
        if (this.sdkIsInit) {
            if (this.adapterIsInit()) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Method m = AdManager.this.adapterClass.getDeclaredMethod(method);
                            m.invoke(AdManager.this.adAdapter);
                        } catch (Exception e) {
                            Log.e(TAG, "call " + method + " error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                MLog.elog(method + " error, adapter not init");
            }
        } else {
            MLog.elog(method + " error, sdk not init");
        }

    }

    /**
     * Runs synchronously on the caller's thread because it returns a value. Any failure, including
     * a missing method, a null result or a non-Boolean result, leaves the answer false.
     */
    public boolean isReady(String method, String unitid) {
        boolean ret = false;
        if (this.sdkIsInit) {
            if (this.adapterIsInit()) {
                try {
                    Method m;
                    if (unitid != null) {
                        m = this.adapterClass.getDeclaredMethod(method, String.class);
                        ret = (Boolean)m.invoke(this.adAdapter, unitid);
                    } else {
                        m = this.adapterClass.getDeclaredMethod(method);
                        ret = (Boolean)m.invoke(this.adAdapter);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "call " + method + " error:" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                MLog.elog(method + " error, adapter not init");
            }
        } else {
            MLog.elog(method + " error, sdk not init");
        }

        return ret;
    }
}
