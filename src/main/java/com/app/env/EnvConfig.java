package com.app.env;

/**
 * Build settings of this edition.
 */
public class EnvConfig {
    static final String APP_FOLDER = "alterel";
    static final boolean WATCHDOG = true;

    /** The app's folder on external storage. */
    public static String getAppFolderName() {
        return APP_FOLDER;
    }

    /** Whether this edition ships and starts the watchdog. */
    public static boolean isWatchdogEnabled() {
        return WATCHDOG;
    }
}
