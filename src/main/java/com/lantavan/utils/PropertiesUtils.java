/*
 * Keeps one lazily created instance whose configProperties is filled by init from a properties
 * file bundled in the assets. Until init first succeeds, configProperties stays null.
 */
package com.lantavan.utils;

import android.content.Context;

import com.lantavan.Comman;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads assets/lantavan_games_config.properties (UTF-8) into configProperties.
 */
public class PropertiesUtils {
    private static PropertiesUtils instance;
    public Properties configProperties;

    public static PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }

    /**
     * Returns false when the file is missing or unreadable; configProperties is then left as it
     * was.
     */
    public boolean init(Context context) {
        try (InputStream in = context.getAssets().open(Comman.FILE_NAME_PROPERTIES + ".properties")) {
            Properties properties = new Properties();
            // Read through a UTF-8 reader because Properties.load on a raw stream would decode the
            // bytes as ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            // Assigned only after the whole file has loaded, so a half-read file never replaces
            // the current properties.
            configProperties = properties;
            return true;
        } catch (Exception e) {
            MLog.elog("PropertiesUtils", "load config error: " + e.getMessage());
            return false;
        }
    }
}
