/*
 * Rebuilds the game state: it drops the cached package list, checks the installed packages again
 * with no final callback, then copies the games of the cache table into GameDataCache.
 */
package com.alterel.util;

import com.alterel.dao.DaoFactory;
import com.alterel.func.cache.PackageInfoCache;
import com.ixvatra.security.MoSecurityApplication;

import java.util.List;

/**
 * Reloads the installed packages, checks them again and puts the games of the cache table
 * into GameDataCache.
 */
class RefreshHandler implements Runnable {
    private final AppInfoCacheMgr mgr;

    RefreshHandler(AppInfoCacheMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        // Cleared first, so that the check below reads the packages as installed now.
        PackageInfoCache.getInstance().clear();
        mgr.checkInstalledApps(null);
        List<CacheEntry> entries = DaoFactory.getAppInfoDao(
                MoSecurityApplication.getInstance().getApplicationContext()).queryAll();
        // A null list leaves GameDataCache as it is.
        if (entries != null) {
            for (CacheEntry e : entries) {
                if (e.status == 1) {
                    AppInfoCacheMgr.saveGameEntry(e.packageName, true);
                }
            }
        }
    }
}
