package com.ixvatra.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Facts about this app.
 */
public class AppInfo {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Where the app now keeps its files on external storage, "" when there is none. */
    public static String getStoragePath() {
        File dir = MoSecurityApplication.getInstance().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
