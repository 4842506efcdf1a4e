/*
 * Reads both caps from the download config as longs and narrows them to int, so missing keys give
 * 3 per app and 5 per day.
 */
package com.prirato.strategy.base.download2;

/**
 * The install promotion's caps, from the download config: "promotion_max_per_app" (default 3) and
 * "promotion_max_per_day" (default 5).
 */
public class CloudUtils {
    public static int getMaxShowCountPerApp() {
        return (int) DownloadConfig.optLong("promotion_max_per_app", 3);
    }

    public static int getMaxShowCountPerDay() {
        return (int) DownloadConfig.optLong("promotion_max_per_day", 5);
    }
}
