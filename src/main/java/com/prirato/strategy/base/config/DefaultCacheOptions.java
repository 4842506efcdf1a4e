/*
 * Fixed cache sizes for the image loader. The disk folder is chosen by the caller or, through
 * create, is a folder named image_cache inside the app's cache directory.
 */
package com.prirato.strategy.base.config;

import android.content.Context;

import com.prirato.strategy.base.imageapi.CacheOptions;

import java.io.File;

/** The image loader's default cache sizes: an eighth of the heap in memory, 50 MB on disk under the app's cache folder. */
public class DefaultCacheOptions implements CacheOptions {
    public final File diskCacheDir;

    public DefaultCacheOptions(File diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }

    public static DefaultCacheOptions create(Context context) {
        return new DefaultCacheOptions(new File(context.getCacheDir(), "image_cache"));
    }

    @Override
    public int getMemoryCacheSize() {
        // With a 256 MB heap limit this gives 33,554,432 bytes (32 MB).
        return (int) (Runtime.getRuntime().maxMemory() / 8);
    }

    @Override
    public File getDiskCacheDir() {
        return diskCacheDir;
    }

    @Override
    public long getDiskCacheSize() {
        // 50 × 1024 × 1024 = 52,428,800 bytes.
        return 50L * 1024 * 1024;
    }
}
