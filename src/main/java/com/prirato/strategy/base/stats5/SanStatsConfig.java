/*
 * Reads stats settings through SettingsProxy using the app-wide context, with each getter's
 * fallback supplied as a default. For every numeric getter, the presence of the
 * "ad_san_stats_config" key acts as a gate. Without that key the getter returns the caller's
 * default directly. With it, the getter looks up its own key and passes the same default on to
 * that lookup.
 */
package com.prirato.strategy.base.stats5;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

public class SanStatsConfig {
    /**
     * Defaults to true, so stats stay enabled unless the setting is stored as false.
     */
    public static boolean isSanStatsEnabled() {
        return SettingsProxy.getBoolean(AppGlobals.getContext(), "san_stats_enable", true);
    }

    public static boolean isSanStatsImplEnabled() {
        return SettingsProxy.getBoolean(AppGlobals.getContext(), "san_stats_impl_enable", true);
    }

    /**
     * With the gate key absent, getDefUploadInterval(60) returns 60 even if "def_upload_interval"
     * is stored.
     */
    public static int getDefUploadInterval(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "def_upload_interval", _default);
        }
    }

    public static int getMinUploadInterval(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "min_upload_interval", _default);
        }
    }

    public static int getMedUploadInterval(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "med_upload_interval", _default);
        }
    }

    public static int getMaxUploadEvents(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "max_upload_events", _default);
        }
    }

    public static int getMaxUploadTimes(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "max_upload_times", _default);
        }
    }

    public static int getSpecialMinUploadCount(int _default) {
        if (!SettingsProxy.contains(AppGlobals.getContext(), "ad_san_stats_config")) {
            return _default;
        } else {
            return SettingsProxy.getInt(AppGlobals.getContext(), "special_min_upload_count", _default);
        }
    }
}
