/*
 * Two flags fixed at construction, each saying whether a request may use that cache layer.
 */
package com.prirato.strategy.base.cache;

/** Which caches an image request reads and fills: memory (raw bytes and decoded images) and disk. */
public class CachePolicy {
    public final boolean useMemoryCache;
    public final boolean useDiskCache;

    public CachePolicy(boolean useMemoryCache, boolean useDiskCache) {
        this.useMemoryCache = useMemoryCache;
        this.useDiskCache = useDiskCache;
    }
}
