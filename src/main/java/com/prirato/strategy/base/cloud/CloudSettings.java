/*
 * Each getter reads one download-config key and falls back to a fixed default, so a config without
 * that key still gives a usable limit.
 */
package com.prirato.strategy.base.cloud;

import com.prirato.strategy.base.download2.DownloadConfig;

/**
 * The ad-media cache's limits, from the download config ("media_limit_size" bytes,
 * "media_limit_count", "media_net_timeout" ms, "media_pending_max", "media_out_time" ms).
 */
public class CloudSettings {
    public static long getLimitSize() {
        // The default is 200 × 1024 × 1024 = 209,715,200 bytes.
        return DownloadConfig.optLong("media_limit_size", 200L * 1024 * 1024);
    }

    public static int getLimitCount() {
        return (int) DownloadConfig.optLong("media_limit_count", 100);
    }

    public static int getNetTimeout() {
        // Without its own key, the media timeout follows the general connect timeout.
        return (int) DownloadConfig.optLong("media_net_timeout", DownloadConfig.getConnectTimeout());
    }

    public static int getPendingMax() {
        return (int) DownloadConfig.optLong("media_pending_max", 20);
    }

    public static int getOutTime() {
        return (int) DownloadConfig.optLong("media_out_time", 60000);
    }
}
