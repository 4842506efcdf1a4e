/*
 * Read-only cache settings: an int memory size, the disk cache directory and a long disk size
 * limit.
 */
package com.prirato.strategy.base.imageapi;

import java.io.File;

/** Sizes of the image loader's caches and where its disk cache lives. */
public interface CacheOptions {
    int getMemoryCacheSize();

    File getDiskCacheDir();

    long getDiskCacheSize();
}
