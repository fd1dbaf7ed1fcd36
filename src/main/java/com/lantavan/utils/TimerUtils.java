/*
 * Schedules ad reload retries and a periodic cache check on java.util.Timer threads, keeping all
 * state in static fields. Rewarded and interstitial retries each fire every refreshTime
 * milliseconds, call the listener up to three times, then cancel their timer. A busy flag blocks a
 * second start until the matching stop method clears it. Native reloads use one timer per key that
 * fires once after ten seconds.
 */
package com.lantavan.utils;

import com.lantavan.impl.listener.ReloadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
    /**
     * Created lazily and not cancelled in this class, so each timer2checkCache call adds one more
     * repeating task.
     */
    private static Timer cTimer;
    private static Timer rvTimer;
    private static Timer ivTimer;
    private static Map<String, Timer> nativeTimers = new HashMap<>();
    /**
     * 10*1100 = 11000 ms, used as both first delay and period by the rewarded and interstitial
     * retry timers.
     */
    private static int refreshTime = 10*1100; // 激励/插屏广告重新加载的间隔时间
    private static int rvReloadNum = 0;
    private static int ivReloadNum = 0;
    private static boolean isRvReloading = false;
    private static boolean isIvReloading = false;
    private static boolean isNReloading = false;
    public static Map<String, Boolean> isNativeReloaded = new HashMap<>();
    public static void timer2checkCache(TimerTask timerTask ){
        try {
            if(cTimer  == null){
                cTimer = new Timer();
            }
            // The first run comes five minutes after the call. Scheduling an already scheduled
            // TimerTask throws, and that is printed rather than rethrown.
            cTimer.schedule(timerTask, 5*60*1000L, 5*60*1000L); // 5分钟执行一次

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runRvReLoadTimerTask(ReloadListener reloadListener){
        if (isRvReloading) return;
        isRvReloading = true;
        try {
            if(rvTimer == null){
                rvTimer = new Timer("rvTimer");
            }
            rvTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks at 11 s, 22 s and 33 s reload with counts 0, 1 and 2. The tick at 44 s
                    // sees 3 and stops.
                    if(rvReloadNum < 3){
                        MLog.tlog("rewardAd","reload rv " + rvReloadNum);
                        reloadListener.reload();
                        rvReloadNum ++;
                    }else {
                        stopRvReLoadTimerTask();
                        isRvReloading = false;
                        rvReloadNum = 0;
                    }
                }
            }, refreshTime, refreshTime); // 11秒执行一次

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopRvReLoadTimerTask() {
        isRvReloading = false;
        rvReloadNum = 0;
        if (rvTimer != null) {
            MLog.tlog("rewardAd", "stop reload rv");
            rvTimer.cancel();
            // Nulled because a cancelled Timer accepts no new tasks, so the next run builds a
            // fresh one.
            rvTimer = null;
        }
    }

    public static void runIvReLoadTimerTask(ReloadListener reloadListener){
        if (isIvReloading) return;
        isIvReloading = true;
        try {
            if(ivTimer == null){
                ivTimer = new Timer("ivTimer");
            }
            ivTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(ivReloadNum < 3){
                        MLog.tlog("interstitialAd","reload iv " + ivReloadNum);
                        reloadListener.reload();
                        ivReloadNum ++;
                    }else{
                        stopIvReLoadTimerTask();
                        isIvReloading = false;
                        ivReloadNum = 0;
                    }
                }
            }, refreshTime, refreshTime); // 11秒执行一次

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopIvReLoadTimerTask() {
        isIvReloading = false;
        ivReloadNum = 0;
        if(ivTimer !=null){
            MLog.tlog("interstitialAd","stop reload iv");
            ivTimer.cancel();
            // Nulled so runIvReLoadTimerTask creates a new Timer instead of scheduling on a
            // cancelled one.
            ivTimer = null;
        }
    }

    public static void runNativeReLoadTimerTask(String key, ReloadListener reloadListener){
        MLog.tlog("infor runNativeReLoadTimerTask:" + key);
        // An unknown key gives null, which counts as not yet reloaded. The key is marked before
        // the shared-flag check, so it is recorded even if that check returns.
        if(Boolean.TRUE.equals(isNativeReloaded.get(key))) return;

        isNativeReloaded.put(key, true);
        if (isNReloading) return;
        isNReloading = true;
        // Cancels any earlier timer for this key before its map entry is replaced.
        stopNativeReLoadTimerTask(key);
        try {
            Timer nativeTimer = new Timer("nativeTimer_" + key);
            nativeTimers.put(key, nativeTimer);
            nativeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MLog.tlog("nativeAd reload native ");
                    reloadListener.reload();
                    // One-shot: cancelling after the reload ends this timer's thread, while the
                    // cancelled timer stays in nativeTimers.
                    nativeTimer.cancel();
                }
            }, 10*1000L); // 10秒后执行一次

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void stopNativeReLoadTimerTask(String key){
        // A HashMap may map a key to null, hence both checks; cancelling an already-cancelled
        // timer has no effect.
        if(nativeTimers.containsKey(key) &&nativeTimers.get(key) != null){
            MLog.tlog("nativeAd stop reload native");
            nativeTimers.get(key).cancel();
        }
        isNReloading = false;
    }
}
