package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import com.reyun.solar.engine.utils.Objects;

import java.util.UUID;

public final class OsUtil {
    private OsUtil() {
    }

    /**
     * A new random id for each session.
     */
    public static String getSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The Android id, or where there is none the UUID stored on the first launch.
     */
    public static String composeDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Objects.isNotEmpty(androidId) ? androidId : SPUtils.getString("UUID", "");
    }

    /**
     * Milliseconds since the system started.
     */
    public static long getSystemStartupTime() {
        return SystemClock.elapsedRealtime();
    }
}
