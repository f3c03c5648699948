package com.alterel.util;

/**
 * One removed package waiting in a BatchQueue to be reported to the catalog.
 */
class UninstallTask {
    final String pkg;
    final int versionCode;
    final UninstallCallback callback;

    UninstallTask(String pkg, int versionCode, UninstallCallback callback) {
        this.pkg = pkg;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    void run() {
        AppInfoCacheMgr.getInstance().queryUninstall(pkg, versionCode, callback);
    }
}
