package com.ixvatra.security;

import java.io.File;

/**
 * Folders of the app.
 */
public class AppPaths {
    /** The app's data folder on external storage (null when there is none). */
    public static File getDataDir() {
        return MoSecurityApplication.getInstance().getExternalFilesDir(null);
    }
}
