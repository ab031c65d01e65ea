/*
 * Opens a DiskLruCache for the disk layer and keeps the Converter for its values.
 */
package com.elrazo.qpos.presentation.utils.cache;

import com.elrazo.qpos.presentation.utils.cache.converter.Converter;
import com.elrazo.qpos.presentation.utils.cache.util.Logger2;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

class DiskCache {
    private Converter converter;
    private DiskLruCache diskLruCache;

    DiskCache(Converter converter, File diskDir, int appVersion, long maxSize) {
        this.converter = converter;
        try {
            // Each entry holds two values; if opening fails, the IOException is only logged
            // through Logger2, which prints nothing unless debug is on, and diskLruCache stays
            // null.
            this.diskLruCache = DiskLruCache.open(diskDir, appVersion, 2, maxSize);
        } catch (IOException e) {
            Logger2.log(e);
        }
    }
}
