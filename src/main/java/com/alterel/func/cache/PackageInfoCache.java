/*
 * Loads the installed-package list on the first getInstalledPackages call and returns that same
 * list until clear drops it; the next call then reads the package manager again.
 */
package com.alterel.func.cache;

import android.content.pm.PackageInfo;

import com.ixvatra.security.MoSecurityApplication;

import java.util.List;

/**
 * The installed packages, read from the PackageManager on first use and kept until cleared.
 */
public class PackageInfoCache {
    private static final PackageInfoCache instance = new PackageInfoCache();
    private List<PackageInfo> packages;

    public static PackageInfoCache getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls query the package manager only once.
     */
    public synchronized List<PackageInfo> getInstalledPackages() {
        if (packages == null) {
            packages = MoSecurityApplication.getInstance().getPackageManager()
                    .getInstalledPackages(0);
        }
        return packages;
    }

    public synchronized void clear() {
        packages = null;
    }
}
