package com.alterel.util;

import java.util.List;

/**
 * Receives, on the main thread, the installed games once every check of
 * AppInfoCacheMgr.checkInstalledApps has ended.
 */
public interface InstalledAppsCallback {
    void onCheckFinished(List<String> games);
}
