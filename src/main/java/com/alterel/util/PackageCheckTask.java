package com.alterel.util;

import android.content.pm.PackageInfo;

/**
 * One package waiting in a BatchQueue for its catalog query.
 */
class PackageCheckTask {
    final PackageInfo pkg;
    final CheckCallback callback;

    PackageCheckTask(PackageInfo pkg, CheckCallback callback) {
        this.pkg = pkg;
        this.callback = callback;
    }

    void run(CHECK_TYPE type) {
        AppInfoCacheMgr.getInstance().queryPackage(type, pkg, callback);
    }
}
