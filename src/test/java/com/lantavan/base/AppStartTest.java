package com.lantavan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantavan.base.setting.MSettings;
import com.lantavan.sdk.LantaVanResolver;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsConfigAndInitsPlatform() {
        shadowOf(Looper.getMainLooper()).idle();
        MSettings settings = MSettings.getInstance();
        assertEquals("M", settings.getPlatform());
        assertEquals("xiaomi", LantaVanResolver.getInstance().getChannel());
        assertEquals(UnityPlayerActivity.class, LantaVanResolver.getInstance().getGameClss());
        assertTrue(settings.isSdkInit());
    }
}
