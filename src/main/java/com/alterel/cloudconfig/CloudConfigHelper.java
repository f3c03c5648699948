/*
 * Reads the values that CloudCfgIntentService stored, by joining section and key with a dot, e.g.
 * ("cfg", "url") looks up "cfg.url"; def comes back when the key is absent.
 */
package com.alterel.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Cloud configuration values, kept in the shared preferences file "cloud_config" under
 * "section.key".
 */
public class CloudConfigHelper {
    public static final String PREFS_NAME = "cloud_config";

    private static SharedPreferences prefs() {
        return MoSecurityApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Only entries stored as ints can be read here, and save stores those just for JSON integers.
     */
    public static int getIntValue(String section, String key, int def) {
        return prefs().getInt(section + "." + key, def);
    }

    public static String getStringValue(String section, String key, String def) {
        return prefs().getString(section + "." + key, def);
    }
}
