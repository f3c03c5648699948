/*
 * Handles a newly installed package's check; CheckCallback's behaviour is left unchanged, so the
 * catalog's answer is stored as the status as it is.
 */
package com.alterel.util;

import com.alterel.dao.AppInfoDao;

/**
 * A newly installed package's check.
 */
class InstallHandler extends CheckCallback {
    InstallHandler(AppInfoCacheMgr mgr, AppInfoDao dao, InstalledAppsCallback callback,
            InstalledAppsTracker tracker) {
        super(mgr, dao, callback, tracker);
    }
}
