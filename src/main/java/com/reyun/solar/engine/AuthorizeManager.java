/*
 * Keeps four GDPR-labelled boolean flags in the SDK's shared preferences, which are taken from
 * Global when the manager is created. Each flag is written, removed and read by key, and a key
 * that has never been stored reads as not allowed unless a different default is passed.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.utils.store.SPUtils;

public class AuthorizeManager {
    public static final String GDPR_CONFIG_ACCESS_NETWORK_STATE = "gdpr_config_access_network_state";
    public static final String GDPR_CONFIG_ACCESS_UUID = "gdpr_config_access_uuid";
    public static final String GDPR_CONFIG_ACCESS_ONE_ID = "gdpr_config_access_one_id";
    public static final String GDPR_CONFIG_ACCESS_G_SE_A_SE_I_SE_D = "gdpr_config_access_g_se_a_se_i_se_d";

    private SPUtils sePreferences = Global.getInstance().getSharedPreferences();

    /**
     * Overwrites all four flags with the same value, including any set earlier.
     */
    public void initializeWithDefault(boolean default_value) {
        addGDPRConfig(GDPR_CONFIG_ACCESS_NETWORK_STATE, default_value);
        addGDPRConfig(GDPR_CONFIG_ACCESS_UUID, default_value);
        addGDPRConfig(GDPR_CONFIG_ACCESS_ONE_ID, default_value);
        addGDPRConfig(GDPR_CONFIG_ACCESS_G_SE_A_SE_I_SE_D, default_value);
    }

    public void addGDPRConfig(String key, boolean allow) {
        sePreferences.putBoolean(key, allow);
    }

    public void removeGDPRConfig(String key) {
        sePreferences.remove(key);
    }

    public boolean isAllowed(String key) {
        return isAllowed(key, false);
    }

    public boolean isAllowed(String key, boolean _default) {
        return sePreferences.getBoolean(key, _default);
    }
}
