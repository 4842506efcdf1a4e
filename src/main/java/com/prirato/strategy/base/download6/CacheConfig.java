/*
 * Bundles one media type's cache settings into final fields set by the constructor. Nothing here
 * checks or defaults them, so callers must pass values already in the units their readers expect.
 */
package com.prirato.strategy.base.download6;

import com.prirato.strategy.base.task.MediaType;

/**
 * One media type's cache limits (bytes, files, network timeout, pending tasks, time out).
 */
public class CacheConfig {
    public final MediaType mediaType;
    public final long limitSize;
    public final int limitCount;
    public final int netTimeout;
    public final int pendingMax;
    public final int outTime;

    public CacheConfig(MediaType mediaType, long limitSize, int limitCount, int netTimeout, int pendingMax, int outTime) {
        this.mediaType = mediaType;
        this.limitSize = limitSize;
        this.limitCount = limitCount;
        this.netTimeout = netTimeout;
        this.pendingMax = pendingMax;
        this.outTime = outTime;
    }
}
