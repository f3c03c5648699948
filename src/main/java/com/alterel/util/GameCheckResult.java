package com.alterel.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.dao.AppInfoDao;
import com.ixvatra.security.MoSecurityApplication;

/**
 * A check result not in the cache table: asks the catalog about the package when read, and
 * answers from the table the answer was stored in.
 */
class GameCheckResult implements CheckResult {
    private final AppInfoCacheMgr mgr;
    private final String pkg;
    private final AppInfoDao dao;

    GameCheckResult(AppInfoCacheMgr mgr, String pkg, AppInfoDao dao) {
        this.mgr = mgr;
        this.pkg = pkg;
        this.dao = dao;
    }

    @Override
    public boolean isGame() {
        PackageInfo info;
        try {
            info = MoSecurityApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
            info.packageName = pkg;
        }
        mgr.queryPackage(CHECK_TYPE.QUERY, info,
                new QueryFallbackHandler(mgr, dao, null, new InstalledAppsTracker(null)));
        CacheEntry entry = dao.query(pkg);
        return entry != null && entry.status == 1;
    }
}
