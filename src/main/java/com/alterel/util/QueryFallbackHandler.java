package com.alterel.util;

import com.alterel.dao.AppInfoDao;

/**
 * A check made without the cache table's rows (they could not be read), or on demand.
 */
class QueryFallbackHandler extends CheckCallback {
    QueryFallbackHandler(AppInfoCacheMgr mgr, AppInfoDao dao, InstalledAppsCallback callback,
            InstalledAppsTracker tracker) {
        super(mgr, dao, callback, tracker);
    }
}
