package com.alterel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.alterel.dao.DaoFactory;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.util.TaskQueue;

/**
 * Writes the catalog changes posted to the update queue: an added package is stored as a game
 * (and put into GameDataCache), a removed one as not a game.
 */
class UpdateQueueHandler implements TaskQueue.Handler<CatalogUpdateTask> {
    final AppInfoCacheMgr mgr;

    UpdateQueueHandler(AppInfoCacheMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void handle(CatalogUpdateTask task) {
        Context ctx = MoSecurityApplication.getInstance().getApplicationContext();
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(task.pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: stored without a version
        }
        DaoFactory.getAppInfoDao(ctx).save(task.pkg, versionCode, task.add ? 1 : 2,
                System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS);
        if (task.add) {
            AppInfoCacheMgr.saveGameEntry(task.pkg, false);
        }
    }
}
