package com.alterel.util;

import com.alterel.dao.AppInfoDao;

/**
 * The daily check of a package the catalog did not know.
 */
class QueryHandler extends CheckCallback {
    QueryHandler(AppInfoCacheMgr mgr, AppInfoDao dao, InstalledAppsCallback callback,
            InstalledAppsTracker tracker) {
        super(mgr, dao, callback, tracker);
    }
}
