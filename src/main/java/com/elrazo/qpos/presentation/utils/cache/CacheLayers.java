/*
 * Groups the memory and disk layers that RxCache builds; either one is null when its size limit
 * was zero or less.
 */
package com.elrazo.qpos.presentation.utils.cache;

class CacheLayers {
    private MemoryCache memoryCache;
    private DiskCache diskCache;

    CacheLayers(MemoryCache memoryCache, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }
}
