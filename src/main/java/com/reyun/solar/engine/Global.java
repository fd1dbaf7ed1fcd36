/*
 * Single shared holder of engine state. init keeps the application context, keys and config, and
 * opens the preference store used by SPUtils's static methods. It also reads the base domain from
 * manifest meta-data, so it must run before any store read or request. Logger and
 * DomainNameManagement are inner classes that read the outer config and logger, while DeviceInfo
 * reads the store directly.
 */
package com.reyun.solar.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lantavan.utils.MLog;
import com.reyun.solar.engine.utils.store.SPUtils;

/**
 * Engine state filled by {@link SolarEngineManager#initialize}: context, keys, options, session,
 * the preference store and the receiver's base domain.
 */
public final class Global {
    /**
     * Manifest meta-data naming the receiver's base domain, ending with "/".
     */
    private static final String META_BASE_DOMAIN = "SE_BASE_DOMAIN";
    private static final String SP_NAME = "solar_engine";

    private static final Global INSTANCE = new Global();

    private Context context;
    private String appKey;
    private String userId;
    private SolarEngineConfig config;
    private String sessionId;
    private long startTime;
    private final Logger logger = new Logger();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final DomainNameManagement domainNameManagement = new DomainNameManagement();

    private Global() {
    }

    public static Global getInstance() {
        return INSTANCE;
    }

    void init(Context context, String appKey, String userId, SolarEngineConfig config) {
        // Only the application context is kept, so an activity passed in is not held by this
        // long-lived singleton.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.userId = userId;
        this.config = config;
        // Called for its side effect: from here on, SPUtils's static methods read and write this
        // store.
        getSharedPreferences();
        domainNameManagement.load(this.context);
    }

    public Context getContext() {
        return context;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Opens the engine's store for {@link SPUtils} and returns it.
     */
    public SPUtils getSharedPreferences() {
        return SPUtils.open(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DomainNameManagement getDomainNameManagement() {
        return domainNameManagement;
    }

    String getAppKey() {
        return appKey;
    }

    String getUserId() {
        return userId;
    }

    String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * False before init, while no config is set.
     */
    public boolean isTrackInstallEventManually() {
        return config != null && config.isTrackInstallEventManually();
    }

    public final class Logger {
        private static final String TAG = "SolarEngine";

        public void logError(String tag, String msg) {
            // Every engine message shares one log tag, and the caller's tag becomes a prefix of
            // the text.
            MLog.elog(TAG, tag + ": " + msg);
        }

        public void logError(Throwable e) {
            MLog.elog(TAG, Log.getStackTraceString(e));
        }

        /**
         * Written only when the config asked for debug.
         */
        public void logDebug(String tag, String msg) {
            // Both this config flag and MLog.isDebug must be on, since tlog is gated by the latter
            // too; before init nothing is written.
            if (config != null && config.isDebug()) {
                MLog.tlog(TAG, tag + ": " + msg);
            }
        }
    }

    public static final class DeviceInfo {
        /**
         * The one id last stored from the receiver, or "" before any.
         */
        public String getOneID() {
            // Needs the store opened by init; before that, SPUtils has no preferences to read.
            return SPUtils.getString("one_id", "");
        }
    }

    public final class DomainNameManagement {
        private String baseDomainName;

        private void load(Context context) {
            // Cleared first, so a later init without the meta-data does not keep an old domain.
            baseDomainName = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // metaData is null when the manifest declares none, and a missing key also gives
                // null.
                baseDomainName = metaData == null ? null : metaData.getString(META_BASE_DOMAIN);
            } catch (PackageManager.NameNotFoundException e) {
                logger.logError(e);
            }
            // An empty value is treated like a missing one, and SeHttpClient skips requests in
            // both cases.
            if (baseDomainName == null || baseDomainName.isEmpty()) {
                logger.logError("Global", "no " + META_BASE_DOMAIN + " meta-data: requests are skipped");
            }
        }

        /**
         * The receiver's base domain from the manifest, or null when it is not set.
         */
        public String getBaseDomainName() {
            return baseDomainName;
        }
    }
}
