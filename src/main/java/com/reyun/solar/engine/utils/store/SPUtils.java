/*
 * One shared holder object plus static get, put and remove calls that go straight to the
 * preferences in a volatile field.
 */
package com.reyun.solar.engine.utils.store;

import android.content.SharedPreferences;

/**
 * The engine's key-value store. The static methods work on the store last opened through
 * {@link com.reyun.solar.engine.Global#getSharedPreferences()}.
 */
public final class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();
    /**
     * volatile so a store opened on one thread is seen by calls on others. It stays null until the
     * first open, and static calls before that throw NullPointerException.
     */
    private static volatile SharedPreferences sPreferences;

    private SPUtils() {
    }

    public static SPUtils open(SharedPreferences preferences) {
        sPreferences = preferences;
        return INSTANCE;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
