/*
 * Tests UnityAdManager, the bridge the game uses for splash, banner, native banner, interstitial,
 * rewarded and scene-keyed native ads, using the ad ids of this build's config. Every game
 * listener is a proxy that appends each callback and its arguments to calls, so most tests assert
 * the exact order of callbacks. Load answers are handled on the main looper, so tests idle it;
 * image loading and the refresh and reload timers run on other threads, so those waits use the
 * bounded waitFor. The process importance set through ActivityManager decides whether a load
 * counts as running in the background.
 */
package com.lantavan.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.ms.MsApplication;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.PropertiesUtils;
import com.lantavan.utils.TimerUtils;
import com.ms.turnleft.app.mi.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UnityAdManagerTest {
    /**
     * All proxies from listener() share this list, in callback order across ad types.
     */
    private final List<String> calls = new ArrayList<>();
    private UnityPlayerActivity game;
    private UnityAdManager ads;

    @Before
    public void launchGame() {
        // Runs the ad SDK init posted during application start, so that sdkIsInit already sees it
        // done.
        idle(); // the ad SDK init answers
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ads = new UnityAdManager(game);
    }

    @After
    public void stopReloads() {
        // Reload timers run on their own threads and outlive a test, so they are stopped here to
        // keep them from adding calls to later tests.
        TimerUtils.stopRvReLoadTimerTask();
        TimerUtils.stopIvReLoadTimerTask();
        TimerUtils.stopNativeReLoadTimerTask("pause");
    }

    @Test
    public void sdkIsInitReportsStatusAndEndsSplash() {
        // The settings singleton outlives each test's app: back to before the SDK init answered.
        MSettings.getInstance().setSdkInit(false);
        new MsApplication().init(game.getApplicationContext());
        new UnityAdManager(game).sdkIsInit(listener(SdkInitListener.class));
        // Before the looper runs the new init, sdkIsInit reports failure with a null argument.
        assertEquals(Collections.singletonList("initFailed[null]"), calls);

        idle();
        calls.clear();
        // With init done, the splash ends first, then initSuccess gets the channel and the ten
        // config values in the key order below.
        ads.sdkIsInit(listener(SdkInitListener.class), listener(MsSplashListener.class));
        Properties cfg = PropertiesUtils.getInstance().configProperties;
        List<String> ids = new ArrayList<>(Collections.singletonList("xiaomi"));
        for (String key : new String[]{"appId", "appKey", "splash_id", "banner_id", "native_id", "iv_id", "rv_id", "umeng_key", "reyun_key", "reli_userId"}) {
            ids.add(cfg.getProperty(key));
        }
        assertEquals(Arrays.asList("splashEnd", "initSuccess" + ids), calls);
    }

    @Test
    public void bannerLoadsShowsHidesAndIsDestroyed() {
        ads.initBanner(listener(MsBannerListener.class));
        ads.loadBanner();
        idle();
        assertTrue(ads.isBannerReady());
        ads.showBanner();
        idle();
        // The banner is found by its visible text anywhere under the content view.
        View banner = findText(content(), "Plain ad");
        assertTrue(banner.isShown());
        banner.performClick();
        ads.hideBanner();
        assertFalse(banner.isShown());
        ads.destoryBanner();
        assertNull(findText(content(), "Plain ad"));
        // Hiding and destroying add no callbacks; the click after the show adds onClick.
        assertEquals(Arrays.asList("initSuccess", "onAdLoaded", "onAdShow", "onClick"), calls);
    }

    @Test
    public void nativeBannerRendersShowsRefreshesAndCloses() throws InterruptedException {
        Context app = game.getApplicationContext();
        // A one-second refresh, so the timer reloads within the test.
        SwitchManager.saveBannerRefreshTime(app, "1"); // the remote refresh_time, in seconds
        ads.initNativeBanner(listener(MsNativeBannerListener.class));
        ads.loadNativeBanner();
        idle();
        assertTrue(ads.isNativeBannerReady());
        // Glide fills the image on another thread; the ad view stays hidden until
        // showNativeBanner.
        waitFor(() -> ((ImageView) game.findViewById(R.id.nativebanner_ad_image)).getDrawable() != null);
        View ad = game.findViewById(R.id.view_ad_view);
        assertFalse(ad.isShown());
        ads.loadNativeBanner(); // a second load before the show: only its ad reports the show
        idle();
        ads.showNativeBanner();
        assertTrue(ad.isShown());
        waitFor(() -> calls.contains("onAdShow"));
        // the refresh timer reloads on its own thread after refresh_time
        waitFor(() -> Collections.frequency(calls, "onAdLoaded") == 3);
        assertEquals(Arrays.asList("initSuccess", "onAdLoaded", "onAdLoaded", "onAdShow", "onAdLoaded"), calls.subList(0, 5));

        calls.clear();
        game.findViewById(R.id.nativebanner_close).performClick();
        assertFalse(ad.isShown());
        // With a one-second refresh, a refresh pending at the close would fire within two seconds.
        // The banner must still stay hidden and report nothing but the close.
        Thread.sleep(2000); // past the refresh that was pending at the close
        idle();
        assertFalse(ad.isShown());
        assertEquals(Collections.singletonList("onAdClosed"), calls);
        // The close time and the number of closes are kept in preferences.
        assertTrue((long) SharePreferenceUtils.getParam(app, "closeBannerTimmer", 0L) > 0);
        assertEquals(1, SharePreferenceUtils.getParam(app, "banner_close_number", 0));

        calls.clear();
        // With cached importance the app counts as in the background, so the load fails at once
        // with code -1.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ads.loadNativeBanner();
        assertEquals(Collections.singletonList("onAdLoadedFailed[-1, 后台运行,load失败]"), calls);
        ads.destoryNativeBanner();
        // Destroying removes the ad view from the activity.
        assertNull(game.findViewById(R.id.view_ad_view));
    }

    @Test
    public void nativeBannerTimersKeepToShowAndRefreshSetting() throws InterruptedException {
        Context app = game.getApplicationContext();
        // The first banner gets a refresh time of 0.
        SwitchManager.saveBannerRefreshTime(app, "0"); // auto refresh off
        ads.initNativeBanner(listener(MsNativeBannerListener.class));
        ads.loadNativeBanner();
        idle();
        waitFor(() -> ((ImageView) game.findViewById(R.id.nativebanner_ad_image)).getDrawable() != null);
        ads.showNativeBanner();
        waitFor(() -> calls.contains("onAdShow"));

        // a second banner, auto refresh on, whose first load fails in the background
        SwitchManager.saveBannerRefreshTime(app, "1");
        // A second manager on the same activity; its container is added last to the content view.
        UnityAdManager other = new UnityAdManager(game);
        other.initNativeBanner(listener(MsNativeBannerListener.class));
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        other.loadNativeBanner();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        calls.clear();
        // The failed load's retry is due after 15 s. If the first banner had fallen back to a 15 s
        // refresh despite the 0, it would also have reloaded within this sleep.
        Thread.sleep(15500); // its retry comes 15 s later, past the first one's default 15 s
        waitFor(() -> calls.contains("onAdLoaded"));
        // the retried ad waits for a show; the first banner is not refreshed
        assertFalse(((ViewGroup) content().getChildAt(content().getChildCount() - 1)).getChildAt(0).isShown());
        assertEquals(Collections.singletonList("onAdLoaded"), calls);
    }

    @Test
    public void interstitialAndRewardShowWithTheirCallbacks() {
        ads.initInterstitial(listener(MsInterstitialListener.class));
        ads.loadInterstitial();
        idle();
        assertTrue(ads.isInterstitialReady());
        ads.showInterstitial();
        idle();
        // A shown interstitial is used up until it is loaded again.
        assertFalse(ads.isInterstitialReady());
        ads.closeInterstitial();
        idle();
        assertEquals(Arrays.asList("initSuccess", "onAdLoaded", "onAdShow", "onAdVideoStart", "onAdVideoEnd", "onAdClosed"), calls);

        calls.clear();
        ads.initReward(listener(MsRewardListener.class));
        ads.loadReward();
        idle();
        assertTrue(ads.isRewardReady());
        ads.showReward();
        idle();
        // Dismissing the reward dialog ends playback; the reward and close callbacks follow.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("initSuccess", "onAdLoaded", "onAdShow", "onVideoPlayStart", "onVideoPlayEnd", "onAdReward", "onAdClosed"), calls);
        ads.showReward();
        // A second show without a load fails at once; it is index 7 because the first run left
        // seven calls, at indexes 0 to 6.
        assertEquals("onShowFailed[-1, reward not ready]", calls.get(7));
    }

    @Test
    public void failedLoadsStartTheirReloadTimers() {
        Properties cfg = new Properties();
        // A copy, so the shared config is not changed. MSettings is re-initialised with empty
        // rewarded and interstitial ids, and with native_id still JSON but with an empty pause id.
        cfg.putAll(PropertiesUtils.getInstance().configProperties);
        cfg.setProperty("rv_id", "");
        cfg.setProperty("iv_id", "");
        cfg.setProperty("native_id", "{\"pause\":\"\"}");
        MSettings.getInstance().init(cfg);
        ads.initReward(listener(MsRewardListener.class));
        ads.loadReward();
        ads.initInterstitial(listener(MsInterstitialListener.class));
        ads.loadInterstitial();
        ads.loadNative("pause", listener(MsNativeListener.class));
        idle();
        // Each empty id fails with -300; the native failure carries the scene's empty id as its
        // first argument.
        assertEquals(Arrays.asList("initSuccess", "initSuccess", "onAdLoadedFailed[-300, empty ad id]",
                "onAdLoadedFailed[-300, empty ad id]", "onAdLoadedFailed[, -300, empty ad id]"), calls);
        // A failed native load clears the scene's in-flight flag.
        assertFalse(UnityAdManager.isLoading.get("pause"));
        for (String timer : new String[]{"rvTimer", "ivTimer", "nativeTimer_pause"}) {
            // Each failure leaves a reload timer thread with its own name; stopReloads ends them
            // after the test.
            assertTrue(timer, Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(timer)));
        }
    }

    @Test
    public void nativeAdsAreKeptByScene() {
        MsNativeListener listener = listener(MsNativeListener.class);
        ads.loadNative("pause", listener);
        // The second call for a scene whose load is in flight starts no new load.
        ads.loadNative("pause", listener); // in flight: not loaded twice
        assertTrue(UnityAdManager.isLoading.get("pause"));
        ads.loadNative("unknown", listener); // not in native_id: only logged
        waitFor(() -> ads.isNativeReady("pause"));
        // native_id is JSON such as {"pause":"X"}; split on quotes it gives {, pause, :, X and },
        // so index 3 is the pause id, which each native callback passes.
        String id = "[" + PropertiesUtils.getInstance().configProperties.getProperty("native_id").split("\"")[3] + "]";
        assertEquals(Arrays.asList("onAdLoaded" + id, "onRenderSuccess" + id), calls);
        assertFalse(UnityAdManager.isLoading.get("pause"));

        ads.showNative("pause");
        View ad = game.findViewById(R.id.view_ad_view);
        assertTrue(ad.isShown());
        // The show callback arrives after image loading, which runs off the main thread.
        waitFor(() -> calls.size() == 3);
        assertEquals("onAdShow" + id, calls.get(2));
        ads.destoryNative("pause");
        assertNull(game.findViewById(R.id.view_ad_view));
        // Destroying a scene removes its view and its ready state.
        assertFalse(ads.isNativeReady("pause"));
    }

    @Test
    public void messagesReachUnity() {
        assertEquals(game, UnityPlugins.getActivity());
        UnityPlugins.sendMessageToUnity("AdBridge", "OnReward", "done");
        // The message is recorded in the form object.method(argument).
        assertTrue(UnityPlayer.messages.contains("AdBridge.OnReward(done)"));
    }

    /** A game listener that records each callback as name[args]. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered without being recorded: equals by identity, hashCode
                // as 0 and anything else, such as toString, as "listener".
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
            }
            // Callbacks without arguments record just their name; others add Arrays.toString of
            // the arguments, as in onShowFailed[-1, reward not ready].
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = game.getPackageName();
        info.importance = importance;
        // The process list becomes this single entry, so a check of this app's importance sees the
        // given value.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    private static View findText(View v, String text) {
        // contentEquals accepts any CharSequence, including styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth first and returns the first match, or null when nothing matches, as after
        // a destroy.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide and the refresh timer work on other threads: wait, bounded, for their results. */
    private static void waitFor(BooleanSupplier done) {
        // Bounded to 400 rounds of 20 ms, about eight seconds plus idle time, and then fails with
        // "timed out".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
