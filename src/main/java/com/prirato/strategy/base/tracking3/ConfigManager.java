/*
 * Static getters for the tracking settings, each reading one key from SettingsProxy with the
 * app-wide Context.
 */
package com.prirato.strategy.base.tracking3;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

/**
 * The tracking settings, read from the settings store (SettingsProxy); a missing setting gives the
 * default.
 */
public class ConfigManager {
    /**
     * Connect and read timeout (ms) of tracking requests; the tracker's own requests use 15 s too.
     */
    public static final int DEFAULT_NETWORK_TIMEOUT = 15000;

    public static int getNetworkTimeout() {
        // Key "track_network_timeout"; CpiUploadTask passes this value for both of its client
        // timeouts.
        return SettingsProxy.getInt(AppGlobals.getContext(), "track_network_timeout", DEFAULT_NETWORK_TIMEOUT);
    }

    /**
     * The pattern a tracking URL must match (UrlMacros.matchesRegex type 1).
     */
    public static String getUrlRegex(String defValue) {
        // Key "track_url_regex"; the caller's default is returned when the setting is missing.
        return SettingsProxy.getString(AppGlobals.getContext(), "track_url_regex", defValue);
    }

    /**
     * The pattern a package name must match (UrlMacros.matchesRegex type 2).
     */
    public static String getPackageRegex(String defValue) {
        // Key "track_package_regex", with the same default rule as the URL pattern.
        return SettingsProxy.getString(AppGlobals.getContext(), "track_package_regex", defValue);
    }

    /**
     * 1: a download the portal reports deleted also drops its package's ad record (AdDatabase);
     * any other value keeps it.
     */
    public static int getCleanupMode() {
        // Key "track_cleanup_mode"; when it is unset, the default 0 keeps the record.
        return SettingsProxy.getInt(AppGlobals.getContext(), "track_cleanup_mode", 0);
    }
}
