package com.alterel.util;

import com.alterel.dao.AppInfoDao;

/**
 * Drops a removed package from the cache table once the catalog has taken its report.
 */
class RemoveStaleHandler implements UninstallCallback {
    final AppInfoCacheMgr mgr;
    private final AppInfoDao dao;

    RemoveStaleHandler(AppInfoCacheMgr mgr, AppInfoDao dao) {
        this.mgr = mgr;
        this.dao = dao;
    }

    @Override
    public void onUninstallReported(String pkg) {
        dao.delete(pkg);
    }
}
