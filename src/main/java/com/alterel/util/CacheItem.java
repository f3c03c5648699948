package com.alterel.util;

import java.io.File;

/**
 * One directory's listing, valid while the directory's modification time is unchanged.
 */
class CacheItem {
    final long lastModified;
    File[] files;

    CacheItem(long lastModified, File[] files) {
        this.lastModified = lastModified;
        this.files = files;
    }

    void recycle() {
        this.files = null;
    }
}
