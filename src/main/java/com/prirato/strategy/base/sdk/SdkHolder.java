/*
 * A single instance, reached through getInstance, whose fields other parts set and read.
 */
package com.prirato.strategy.base.sdk;

import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.tracking4.TrackCache;

/**
 * Process-wide holder of the SDK's shared parts; deviceIdSource stays null until the SDK registers
 * its source.
 */
public class SdkHolder {
    private static final SdkHolder INSTANCE = new SdkHolder();

    /**
     * Volatile so that once one thread registers the source, other threads see it.
     */
    public volatile DeviceIdSource deviceIdSource;

    /** The ad events' and trackers' file cache; TrackCache.getInstance puts it here. */
    public volatile TrackCache cache;

    public static SdkHolder getInstance() {
        return INSTANCE;
    }
}
