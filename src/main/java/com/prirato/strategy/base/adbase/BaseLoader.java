/*
 * Shared state for preloader subclasses. The constructor fixes the error handler. loadedAds is a
 * ConcurrentHashMap, so several threads may use it, but it rejects null keys and values. cache
 * stays null until something assigns it.
 */
package com.prirato.strategy.base.adbase;

import com.prirato.strategy.base.adcache.MemoryCache;
import com.prirato.strategy.base.fc.ErrorHandler;
import com.prirato.strategy.base.gc.AdSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the AdMob preloaders: where failures go, the loaded ads by placement, and their cache.
 */
public abstract class BaseLoader {
    public final ErrorHandler errorHandler;
    public final Map<String, AdSource> loadedAds = new ConcurrentHashMap<>();
    public MemoryCache cache;

    public BaseLoader(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
