/*
 * Reads each limit from the download config on every call, with a fixed default when unset.
 */
package com.prirato.strategy.base.settings;

import com.prirato.strategy.base.download2.DownloadConfig;

/**
 * The app-package cache's limits, from the download config ("app_limit_size" bytes,
 * "app_limit_count", "app_out_time" ms).
 */
public class AppCacheSettings {
    private static final AppCacheSettings INSTANCE = new AppCacheSettings();

    public static AppCacheSettings getInstance() {
        return INSTANCE;
    }

    public long getLimitSize() {
        // Default 500 × 1024 × 1024 = 524,288,000 bytes.
        return DownloadConfig.optLong("app_limit_size", 500L * 1024 * 1024);
    }

    public int getLimitCount() {
        // Default 10 packages.
        return (int) DownloadConfig.optLong("app_limit_count", 10);
    }

    public int getOutTime() {
        // Default 60,000 ms, one minute.
        return (int) DownloadConfig.optLong("app_out_time", 60000);
    }
}
