/*
 * Wraps the AdCacheStore passed in; the store reference is final and held as given.
 */
package com.prirato.strategy.base.adcache;

/**
 * The preloader's in-memory cache, over its store of pre-fetched ad infos.
 */
public class MemoryCache {
    public final AdCacheStore store;

    public MemoryCache(AdCacheStore store) {
        this.store = store;
    }
}
