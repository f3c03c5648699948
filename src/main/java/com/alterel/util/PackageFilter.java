package com.alterel.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;

/**
 * Packages the autostart scans leave out: persistent system ones, which can't be stopped, and
 * ones not installed.
 */
public class PackageFilter {
    public static boolean isFiltered(String packageName) {
        try {
            ApplicationInfo info = MoSecurityApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
