/*
 * LinkedHashMap capped at DirListCache.getMaxEntries(); any insert that pushes the size past the
 * cap evicts the eldest entry.
 */
package com.alterel.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class SizeLimitedCache extends LinkedHashMap {
    
    SizeLimitedCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Values are SoftReference<CacheItem>; the evicted item is recycled unless already
        // collected.
        if (size() > DirListCache.getMaxEntries()) {
            // Recycle the cache item if it has not been reclaimed.
            SoftReference<CacheItem> ref = (SoftReference<CacheItem>) eldest.getValue();
            if (null != ref) {
                CacheItem item = ref.get();
                if (null != item) {
                    item.recycle();
                }
            }
            
            return true;
        }
        return false;
    }

}
