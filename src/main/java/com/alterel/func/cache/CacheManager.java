/*
 * init queues one task on BackgroundThread. The task walks the installed packages and stores each
 * label in AppLabelCache, using the package's own ApplicationInfo so no further lookup is needed.
 * Only after every label is stored does it ask AppInfoCacheMgr to schedule a catalog refresh.
 */
package com.alterel.func.cache;

import android.content.pm.PackageInfo;

import com.alterel.util.AppInfoCacheMgr;
import com.alterel.watcher.BackgroundThread;

/**
 * Fills the package and label caches on the background thread, then has the catalog cache
 * refreshed.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public void init() {
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (PackageInfo info : PackageInfoCache.getInstance().getInstalledPackages()) {
                    AppLabelCache.getInstance().getLabel(info.packageName, info.applicationInfo);
                }
                AppInfoCacheMgr.getInstance().scheduleRefresh();
            }
        });
    }
}
