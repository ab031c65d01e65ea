/*
 * Sets up the in-memory layer: an LruCache that takes each entry's size from a side map of per-key
 * sizes, next to per-key expiration times and a CachePolicy with fixed settings.
 */
package com.elrazo.qpos.presentation.utils.cache;

import androidx.collection.LruCache;

import com.elrazo.qpos.presentation.utils.cache.util.CachePolicy;

import java.util.HashMap;

class MemoryCache {

    /**
     * Supplies sizeOf, so a key's size must be stored before its entry is put and left unchanged
     * until the entry leaves the cache, or the LruCache's running total drifts.
     */
    private HashMap<String, Integer> sizes = new HashMap<>();
    private HashMap<String, Long> expirations = new HashMap<>();
    private CachePolicy policy = new CachePolicy((byte) 0,
            (byte) 0, (byte) 4);

    private LruCache<String, Object> lruCache;

    public MemoryCache(int maxSize) {
        lruCache = new LruCache<String, Object>(maxSize) {
            @Override
            protected int sizeOf(String key, Object value) {
                return entrySize(key, value);
            }

            protected int entrySize(String key, Object value) {
                Integer size = sizes.get(key);
                // A key with no stored size counts as 0 and so never pushes other entries out.
                return size == null ? 0 : size;
            }
        };
    }
}
