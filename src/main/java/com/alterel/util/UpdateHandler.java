package com.alterel.util;

import android.content.pm.PackageInfo;

import com.alterel.dao.AppInfoDao;

/**
 * The check of a package whose version changed: when the catalog does not know the new
 * version, the package keeps the status it had.
 */
class UpdateHandler extends CheckCallback {
    UpdateHandler(AppInfoCacheMgr mgr, AppInfoDao dao, InstalledAppsCallback callback,
            InstalledAppsTracker tracker) {
        super(mgr, dao, callback, tracker);
    }

    @Override
    int getStatus(PackageInfo pkg, int answered) {
        CacheEntry old = answered == 0 ? dao.query(pkg.packageName) : null;
        return old != null ? old.status : answered;
    }
}
