/*
 * Typed getters and setters over the "settings" preferences file, with one instance per
 * application context. Writes go through apply, so readers see them at once and they reach disk
 * later. The constructor stamps "first_install_time" only when the file lacks it, so the stored
 * value stays the time these settings were first created.
 */
package com.alterel.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's settings, kept in the shared preferences file "settings".
 */
public class AppSettings {
    public static final String PREFS_NAME = "settings";
    private static AppSettings instance;
    /**
     * Kept as the application context, which getInstance compares against to decide whether to
     * build a new instance.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains("first_install_time")) {
            // Written only when absent, so later instances keep the first time.
            setLong("first_install_time", System.currentTimeMillis());
        }
    }

    public static synchronized AppSettings getInstance(Context context) {
        // A new application context (the app started again) gets settings of its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * The language in use: the one the user chose ("language"), else the device's.
     */
    public static class LanguageSetting {
        private final String languageCode;

        LanguageSetting(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getLanguageCode() {
            return languageCode;
        }
    }

    public LanguageSetting getLanguageSetting(Context context) {
        // Fallback order: the stored "language", then the first locale of the resources, then
        // Locale.getDefault; e.g. nothing stored and a device locale of fr-FR gives "fr".
        String lang = prefs.getString("language", "");
        if (lang.length() == 0) {
            lang = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        // Locale.getDefault is used only when the configuration's language is empty as well.
        return new LanguageSetting(lang.length() == 0 ? Locale.getDefault().getLanguage() : lang);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getCampaignTracking() {
        return prefs.getString("campaign_tracking", "");
    }

    public long getFirstInstallTime() {
        return getLong("first_install_time", 0L);
    }

    public int getGameBoxMode() {
        return getInt("game_box_mode", 0);
    }

    public long getLastCpuCheckTime() {
        return getLong("last_cpu_check_time", 0L);
    }

    public int getSavedVersionCode() {
        return getInt("version_code", 0);
    }

    public void setSavedVersionCode(int versionCode) {
        prefs.edit().putInt("version_code", versionCode).apply();
    }

    public boolean isCacheInitDisabled() {
        return getBoolean("cache_init_disabled", false);
    }

    public boolean shouldDelayNetworkCheck() {
        return getBoolean("delay_network_check", false);
    }

    public boolean isIconFixEnabled() {
        // Defaults differ by key: icon fix, game tip and game record count as on until set, while
        // the other flags count as off.
        return getBoolean("icon_fix_enabled", true);
    }

    public boolean isGameBoostEnabled() {
        return getBoolean("game_boost_enabled", false);
    }

    public boolean isGameTipEnabled() {
        return getBoolean("game_tip_enabled", true);
    }

    public boolean isGameRecordEnabled() {
        return getBoolean("game_record_enabled", true);
    }

    public boolean isGameLaunchFlagSet() {
        return getBoolean("game_launch_flag", false);
    }

    public void setGameLaunchFlag(boolean set) {
        setBoolean("game_launch_flag", set);
    }

    public void setLastGameExitTime(long time) {
        setLong("last_game_exit_time", time);
    }

    public boolean isWizardItemClicked(int contentId) {
        // One key per content id, e.g. 7 reads "wizard_clicked_7"; an id that was never set reads
        // false.
        return getBoolean("wizard_clicked_" + contentId, false);
    }

    public void setWizardItemClicked(int contentId) {
        setBoolean("wizard_clicked_" + contentId, true);
    }

    public void setLastDownloadTime(long time) {
        setLong("last_download_time", time);
    }
}
