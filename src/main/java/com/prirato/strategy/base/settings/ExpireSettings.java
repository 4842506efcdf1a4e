/*
 * Read on every call, so config changes apply at the next check.
 */
package com.prirato.strategy.base.settings;

import com.prirato.strategy.base.download2.DownloadConfig;

/**
 * How long a downloaded item is kept: the download config's "expire_duration" (ms), else 7 days.
 */
public class ExpireSettings {
    public static long getDefaultExpireDuration() {
        // Default 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        return DownloadConfig.optLong("expire_duration", 7L * 24 * 60 * 60 * 1000);
    }
}
