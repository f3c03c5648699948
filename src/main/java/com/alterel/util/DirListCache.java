package com.alterel.util;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Directory listings by path, in a SizeLimitedCache of soft references.
 */
class DirListCache {
    static final int MAX_ENTRIES = 64;
    private static final SizeLimitedCache cache = new SizeLimitedCache(16, 0.75f, true);

    static int getMaxEntries() {
        return MAX_ENTRIES;
    }

    /** The cached listing when the directory has not changed since, else a fresh one. */
    static synchronized File[] list(File dir) {
        SoftReference<CacheItem> ref = (SoftReference<CacheItem>) cache.get(dir.getPath());
        CacheItem item = ref == null ? null : ref.get();
        long modified = dir.lastModified();
        if (item == null || item.files == null || item.lastModified != modified) {
            File[] files = dir.listFiles();
            if (files == null) {
                cache.remove(dir.getPath());
                return null;
            }
            item = new CacheItem(modified, files);
            cache.put(dir.getPath(), new SoftReference<CacheItem>(item));
        }
        return item.files.clone();
    }
}
