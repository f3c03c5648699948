/*
 * Drops a package's reported removal unless the catalog accepts it; only an accepted report
 * reaches the UninstallCallback.
 */
package com.alterel.util;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Reads the catalog's answer to the report of a removed package; code 0 means taken.
 */
class UninstallResponseHandler implements ResponseCallback {
    final AppInfoCacheMgr mgr;
    private final UninstallCallback callback;
    private final String pkg;

    UninstallResponseHandler(AppInfoCacheMgr mgr, UninstallCallback callback, String pkg) {
        this.mgr = mgr;
        this.callback = callback;
        this.pkg = pkg;
    }

    @Override
    public void onResponse(InputStream content) {
        JSONObject json = AppInfoCacheMgr.parseJsonResponse(content);
        // A body that does not parse, a missing code (read as -1) or any code other than 0 skips
        // the callback, so with RemoveStaleHandler the row stays in the cache table.
        if (json != null && json.optInt("code", -1) == 0 && callback != null) {
            callback.onUninstallReported(pkg);
        }
    }
}
