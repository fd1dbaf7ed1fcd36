/*
 * Checks application start-up under Robolectric. Once the main looper has run the work queued at
 * launch, the settings singleton should hold the platform from the bundled config, the resolver
 * should hold the channel and the game activity, and the SDK should be marked initialised. A
 * second case starts an application that cannot see any config. It expects a logged failure and
 * nothing set.
 */
package com.lantavan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsConfigAndInitsPlatform() {
        // Start-up work is posted to the main looper; without idling it, the SDK-init flag would
        // still be unset when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MSettings settings = MSettings.getInstance();
        assertEquals("M", settings.getPlatform());
        assertEquals("xiaomi", LantaVanResolver.getInstance().getChannel());
        assertEquals(UnityPlayerActivity.class, LantaVanResolver.getInstance().getGameClass());
        assertTrue(settings.isSdkInit());
    }

    @Test
    public void missingConfigOnlyLogs() throws Exception {
        // The settings singleton is static and outlives each test's application, so it is cleared
        // by reflection and getInstance builds a fresh, empty one.
        Field settings = MSettings.class.getDeclaredField("mSettings");
        settings.setAccessible(true);
        settings.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        LantaVanApplication noConfig = new LantaVanApplication() {
            {
                // The base context's assets are the system's, where the app's config file can't be
                // found; getApplicationContext returns the wrapper itself so code asking for the
                // application context also gets these assets.
                attachBaseContext(new ContextWrapper(app) {
                    @Override
                    public AssetManager getAssets() {
                        return Resources.getSystem().getAssets();
                    }

                    @Override
                    public Context getApplicationContext() {
                        return this;
                    }
                });
            }
        };
        noConfig.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MSettings.getInstance().getPlatform());
        assertFalse(MSettings.getInstance().isSdkInit());
        // The failure shows only as this exact log message; onCreate returns normally.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "获取配置信息失败".equals(l.msg)));
    }
}
