/*
 * Reads the switch from the settings on every call, so a changed setting takes effect at the next
 * check.
 */
package com.prirato.strategy.base.resource;

import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.device2.AppGlobals;

/**
 * The creative download settings: whether MadsStats reports creative downloads (setting
 * "creative_download_stats"; off unless set).
 */
public final class DownloadConfig {
    private static final String CREATIVE_DOWNLOAD_STATS = "creative_download_stats";

    public static boolean isCreativeDownloadStatsEnabled() {
        // Missing setting means false.
        return SettingsProxy.getBoolean(AppGlobals.getContext(), CREATIVE_DOWNLOAD_STATS, false);
    }
}
