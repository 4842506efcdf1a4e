/*
 * Supplies the loader's pluggable parts: key derivation, executor, decoder, the raw and decoded
 * memory caches, disk cache, listener and cache sizes.
 */
package com.prirato.strategy.base.imageapi;

import com.prirato.strategy.base.api.DiskCache;

import java.util.concurrent.ExecutorService;

/** The image loader's components; each one left null is made by imageloader/RequestEngine. */
public interface LoaderConfig {
    KeyCache getKeyCache();

    ExecutorService getExecutor();

    Decoder getDecoder();

    BitmapPool getBitmapPool();

    Transformer getTransformer();

    DiskCache getDiskCache();

    LoadListener getListener();

    CacheOptions getCacheOptions();
}
