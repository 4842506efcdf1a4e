/*
 * Picks the download parts for each media type. APP gets an AppSourceStore, cache limits from the
 * AppCacheSettings singleton and network limits from NetworkSettings. Every other media type gets
 * a TaskStore and all five values from CloudSettings.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.cloud.CloudSettings;
import com.prirato.strategy.base.network.NetworkSettings;
import com.prirato.strategy.base.settings.AppCacheSettings;
import com.prirato.strategy.base.task.MediaType;

public class AdSourceFactory {
    public static com.prirato.strategy.base.download3.SourceStore createSource(MediaType mediaType) {
        // Switching on a null mediaType throws NullPointerException, in both methods.
        switch (mediaType) {
            case APP:
                return new com.prirato.strategy.base.download4.AppSourceStore();
            default:
                return new TaskStore();
        }
    }

    public static com.prirato.strategy.base.download6.CacheConfig createConfig(MediaType mediaType) {
        long limitSize;
        int limitCount;
        int netTimeout;
        int pendingMax;
        int outTime;

        switch (mediaType) {
            case APP:
                limitSize = AppCacheSettings.getInstance().getLimitSize();
                limitCount = AppCacheSettings.getInstance().getLimitCount();
                netTimeout = NetworkSettings.getNetTimeout();
                pendingMax = NetworkSettings.getPendingMax();
                outTime = AppCacheSettings.getInstance().getOutTime();
                break;
            default:
                limitSize = CloudSettings.getLimitSize();
                limitCount = CloudSettings.getLimitCount();
                netTimeout = CloudSettings.getNetTimeout();
                pendingMax = CloudSettings.getPendingMax();
                outTime = CloudSettings.getOutTime();
                break;
        }

        // Arguments go to CacheConfig in this order: type, size limit, count limit, network
        // timeout, pending maximum, out time. Swapping any of the int arguments would still
        // compile.
        return new com.prirato.strategy.base.download6.CacheConfig(mediaType,
                limitSize,
                limitCount,
                netTimeout,
                pendingMax,
                outTime);
    }
}
