/*
 * Reads two download limits from DownloadConfig, each with a fallback when its key is absent.
 */
package com.prirato.strategy.base.network;

import com.prirato.strategy.base.download2.DownloadConfig;

/**
 * Network limits of the app downloads, from the download config ("net_timeout" ms, "pending_max").
 */
public class NetworkSettings {
    public static int getNetTimeout() {
        // Falls back to DownloadConfig's connect timeout; pending_max below falls back to 5.
        return (int) DownloadConfig.optLong("net_timeout", DownloadConfig.getConnectTimeout());
    }

    public static int getPendingMax() {
        return (int) DownloadConfig.optLong("pending_max", 5);
    }
}
