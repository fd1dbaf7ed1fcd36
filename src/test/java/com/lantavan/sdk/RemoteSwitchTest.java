/*
 * Drives the remote switch fetch that initMinds starts, and checks its two outcomes. With no
 * answer, SwitchInfoReport logs a timeout exactly when five seconds pass on the main looper. When
 * the remote config listener reports activation, the switch and ad values land in the
 * sp_mind_storm preferences and no timeout is logged. Each test starts from a cleared log and a
 * reset serverResponse flag, and setUp starts the fetch, so the clock runs from there.
 */
package com.lantavan.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantavan.base.MyApplicationManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.report.SwitchInfoReport;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The remote switch requested through initMinds, as the launch screen does after consent. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a fresh process: no answer has come yet
        Field answered = LantaVanSDK.class.getDeclaredField("serverResponse");
        answered.setAccessible(true);
        // The flag is static, so an answer from a previous test would otherwise stop the timeout
        // from being reported.
        answered.set(null, false);
        ShadowLog.clear();
        MyApplicationManager.getInstance().initMinds(app, MSettings.getInstance());
    }

    /**
     * The timeout is seen only through this log line, logged under the SwitchInfoReport class name
     * as its tag.
     */
    private static boolean timeoutReported() {
        return ShadowLog.getLogsForTag(SwitchInfoReport.class.getName()).stream()
                .anyMatch(log -> log.msg.equals("reportTimout()"));
    }

    @Test
    public void unansweredFetchIsReportedAsTimeoutAfter5s() {
        // After 4900 ms nothing is reported; after 100 ms more, 5000 ms in total, it is, which
        // pins the timeout to five seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(timeoutReported());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(timeoutReported());
    }

    @Test
    public void activatedFetchStoresSwitchAndAdValues() throws Exception {
        OnConfigStatusChangedListener listener = null;
        // The listener field is private, so it is found by its type; if more than one field
        // matched, the last one would win.
        for (Field field : UMRemoteConfig.class.getDeclaredFields()) {
            if (field.getType() == OnConfigStatusChangedListener.class) {
                field.setAccessible(true);
                listener = (OnConfigStatusChangedListener) field.get(UMRemoteConfig.getInstance());
            }
        }
        // Simulates the remote config arriving and becoming active, which is what writes the
        // values checked below.
        listener.onActiveComplete();

        SharedPreferences sp = app.getSharedPreferences("sp_mind_storm", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("switchStatus", null));
        assertEquals(15, sp.getInt("refresh_time", -1));
        assertEquals(1, sp.getInt("dislike_button", -1));
        // Six seconds is past the five-second timeout, so a timer still armed after the answer
        // would have logged by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(timeoutReported());
    }
}
