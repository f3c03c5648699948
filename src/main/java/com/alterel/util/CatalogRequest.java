package com.alterel.util;

import android.content.pm.PackageInfo;

/**
 * One package's catalog request: when it finishes without a handled answer, the callback is
 * told that no answer came.
 */
class CatalogRequest {
    private PackageInfo pkg;
    private CheckCallback callback;
    boolean answered;

    void start(PackageInfo pkg, CheckCallback callback) {
        this.pkg = pkg;
        this.callback = callback;
        this.answered = false;
    }

    void finish() {
        if (!answered && callback != null) {
            callback.onResult(pkg, null);
        }
    }
}
