package com.ixvatra.security.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Service switches kept in settings; both are on unless turned off.
 */
public class ServiceConfig {
    private static final ServiceConfig instance = new ServiceConfig();

    public static ServiceConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MoSecurityApplication.getInstance().getSharedPreferences("service_config", Context.MODE_PRIVATE);
    }

    /** Stored autostart states and records are used while this is on. */
    public boolean isFamilyLauncherEnabled() {
        return prefs().getBoolean("family_launcher", true);
    }

    /** The autostart feature's switch. */
    public boolean isFeatureEnabled() {
        return prefs().getBoolean("autostart", true);
    }
}
