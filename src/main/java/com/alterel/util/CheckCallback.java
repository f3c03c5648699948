package com.alterel.util;

import android.content.pm.PackageInfo;
import android.text.format.DateUtils;

import com.alterel.dao.AppInfoDao;

/**
 * Takes the catalog's answer for one package of a check: stores it in the cache table, adds a
 * game to GameDataCache and ends the package's check on the tracker.
 */
abstract class CheckCallback {
    final AppInfoCacheMgr mgr;
    final AppInfoDao dao;
    final InstalledAppsCallback callback;
    final InstalledAppsTracker tracker;

    CheckCallback(AppInfoCacheMgr mgr, AppInfoDao dao, InstalledAppsCallback callback,
            InstalledAppsTracker tracker) {
        this.mgr = mgr;
        this.dao = dao;
        this.callback = callback;
        this.tracker = tracker;
        tracker.beginCheck();
    }

    /**
     * @param key the package's catalog key, "" when the catalog does not know it, null when no
     *            answer came (the table is then left as it is)
     */
    void onResult(PackageInfo pkg, String key) {
        if (key != null) {
            int status = getStatus(pkg, key.length() == 0 ? 0
                    : AppInfoCacheMgr.isGameKey(key) ? 1 : 2);
            dao.save(pkg.packageName, pkg.versionCode, status, System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS);
            if (status == 1) {
                AppInfoCacheMgr.saveGameEntry(pkg.packageName, true);
                if (callback != null) {
                    tracker.addResult(pkg.packageName);
                }
            }
        }
        tracker.endCheck(pkg.packageName);
    }

    /** The status to store for the answered one. */
    int getStatus(PackageInfo pkg, int answered) {
        return answered;
    }
}
