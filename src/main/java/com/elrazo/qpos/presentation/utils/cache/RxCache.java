/*
 * Configures a two-layer cache, in memory and on disk, through a Builder that checks and fills in
 * every setting before the private constructor creates only the layers whose limit is positive.
 * CacheTransformer plugs the cache into an RxJava chain by handing the upstream Observable, a key
 * and a target Type to a CallAdapter. The Builder's debug switch sets a static flag in Logger2, so
 * it changes logging for all caches at once.
 */
package com.elrazo.qpos.presentation.utils.cache;

import android.os.StatFs;

import com.elrazo.qpos.presentation.utils.cache.adapter.CallAdapter;
import com.elrazo.qpos.presentation.utils.cache.converter.Converter;
import com.elrazo.qpos.presentation.utils.cache.converter.PassThroughConverter;
import com.elrazo.qpos.presentation.utils.cache.util.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.io.File;
import java.lang.reflect.Type;

public final class RxCache {

    private final CacheLayers layers;

    private RxCache(Builder builder) {

        // build has already replaced a null memoryMax or diskMax with a default, so unboxing here
        // cannot fail; a limit of 0 or less skips that layer.
        MemoryCache memoryCache = (builder.memoryMax > 0) ?
                new MemoryCache(builder.memoryMax) : null;

        DiskCache diskCache = (builder.diskMax > 0) ?
                new DiskCache(builder.converter, builder.diskDir,
                        builder.appVersion, builder.diskMax) : null;

        this.layers = new CacheLayers(memoryCache, diskCache);
    }

    /**
     * Its fields are package-private and must be set before apply runs; apply leaves every caching
     * decision to adapter.
     */
    static class CacheTransformer implements ObservableTransformer {
        Type type;
        String key;
        RxCache cache;
        CallAdapter adapter;

        @Override
        public ObservableSource apply(Observable upstream) {
            return adapter.adapt(cache, key, upstream, type);
        }
    }

    public static final class Builder {

        /**
         * Computed once, when Builder is loaded; a 256 MiB heap limit gives 33554432, in the same
         * units as the sizes MemoryCache stores.
         */
        private static final int DEFAULT_MEMORY_MAX;

        static {
            // 1/8 Memory as default
            DEFAULT_MEMORY_MAX = (int) (Runtime.getRuntime().maxMemory() / 8);
        }

        /**
         * Boxed so that build can tell an unset limit, null, from an explicit 0, which turns that
         * layer off.
         */
        private Integer memoryMax;
        private Long diskMax;
        private File diskDir;
        private Converter converter;
        /**
         * Passed to DiskLruCache.open; build raises an unset value, or anything below 1, to 1.
         */
        private int appVersion;

        public Builder setMemoryMax(int memoryMax) {
            this.memoryMax = memoryMax;
            return this;
        }

        public Builder setAppVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDiskDir(File diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setDiskMax(long diskMax) {
            this.diskMax = diskMax;
            return this;
        }

        public Builder setDebug(boolean debug) {
            // Sets a static flag right away, for every class that logs through Logger2, not only
            // the cache being built.
            Logger2.enabled = debug;
            return this;
        }

        public RxCache build() {
            // diskDir is the only required setting; it is checked and created before any defaults
            // are filled in.
            if (diskDir == null)
                throw new NullPointerException("DiskDir can not be null.");

            // make sure the disk dir exists
            if (!diskDir.exists()) {
                // mkdirs also creates missing parent directories; a false result stops build with
                // a RuntimeException.
                boolean succeed = diskDir.mkdirs();
                if (!succeed)
                    throw new RuntimeException("can't make dirs in "
                            + diskDir.getAbsolutePath());
            }

            if (converter == null)
                converter = new PassThroughConverter();

            if (memoryMax == null) {
                memoryMax = DEFAULT_MEMORY_MAX;
            }

            if (diskMax == null) {
                // Only computed when no explicit size was set, because it queries the filesystem.
                diskMax = calculateDiskMax(diskDir);
            }

            appVersion = Math.max(1, appVersion);

            return new RxCache(this);
        }

        private static long calculateDiskMax(File dir) {
            long size = 0;
            try {
                StatFs statFs = new StatFs(dir.getAbsolutePath());
                // getBlockCount is the total number of blocks on the filesystem, so the share
                // taken below is of its full size, not of its free space.
                int availableBlocks = statFs.getBlockCount();
                // The cast to long before multiplying avoids int overflow: 8388608 blocks of 4096
                // bytes is 34359738368 bytes, and 2% of that is 687194767.
                int blockSize = statFs.getBlockSize();
                // Target 2% of the total space.
                size = availableBlocks * (long) blockSize / 50;
            } catch (IllegalArgumentException ignored) {
                // If StatFs rejects the path, size stays 0 and the clamp yields the 5 MiB floor of
                // 5242880; the 687194767 example above is cut to the 50 MiB cap of 52428800.
                Logger2.log(ignored);
            }
            // Bound inside min/max size for disk cache.
            return Math.max(Math.min(size, 52428800L), 5242880L);
        }
    }
}
