/*
 * Reads download and landing-page settings from JSON strings stored under two settings keys,
 * "mads_ad_xz_config" and "mads_ad_auto_xz", and falls back to a built-in or caller-supplied
 * default whenever the string is empty, is not valid JSON, or lacks the wanted key. Nothing is
 * cached: every call reads the setting again and parses it again. Some getters use optInt/optLong,
 * which fall back when the key is missing or not numeric. Others use getLong, getInt or
 * getBoolean, which throw in those cases, and the catch turns that into the default.
 */
package com.prirato.strategy.base.download2;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

import org.json.JSONObject;

public class DownloadConfig {

    public static int getConnectTimeout() {
        // 30000 is returned when the setting is empty or unparsable, when connect_timeout is
        // absent, or when its value is not numeric.
        int timeout = 30000;
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_xz_config");
            if (TextUtils.isEmpty(config)) {
                return timeout;
            }

            JSONObject jo = new JSONObject(config);
            timeout = jo.optInt("connect_timeout", timeout);
        } catch (Exception ignore) { }
        return timeout;
    }

    public static int getRewardTimeout() {
        int timeout = 60000;
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_xz_config");
            if (TextUtils.isEmpty(config)) {
                return timeout;
            }

            JSONObject jo = new JSONObject(config);
            timeout = jo.optInt("rw_timeout", timeout);
        } catch (Exception ignore) { }
        return timeout;
    }

    public static long getRetryGap(long def) {
        // Here the settings read sits outside the try, so only JSON parsing and key lookup
        // failures fall back to def.
        String config = SettingsProxy.getString(AppGlobals.getContext(), "mads_ad_xz_config", "");
        if (TextUtils.isEmpty(config)) {
            return def;
        }

        try {
            JSONObject jo = new JSONObject(config);
            // getLong throws when retry_gap is missing or not numeric, and the catch then returns
            // def; a numeric string such as "500" is coerced to 500.
            return jo.getLong("retry_gap");
        } catch (Exception e) {
            return def;
        }
    }

    public static int getRetryCount(int def) {
        String config = SettingsProxy.getString(AppGlobals.getContext(), "mads_ad_xz_config", "");
        if (TextUtils.isEmpty(config)) {
            return def;
        }

        try {
            JSONObject jo = new JSONObject(config);
            return jo.getInt("retry_count");
        } catch (Exception e) {
            return def;
        }
    }

    public static int getLandingPageShowTimes(int def) {
        try {
            // Landing-page values come from the separate "mads_ad_auto_xz" setting, not from the
            // download config.
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_auto_xz");
            if (TextUtils.isEmpty(config)) {
                return def;
            }

            JSONObject jo = new JSONObject(config);
            return jo.optInt("landing_page_show_times", def);
        } catch (Exception ignore) { }
        return def;
    }

    public static int getLandingPageCountTime(int def) {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_auto_xz");
            if (TextUtils.isEmpty(config)) {
                return def;
            }

            JSONObject jo = new JSONObject(config);
            return jo.optInt("landing_page_count_time", def);
        } catch (Exception ignore) { }
        return def;
    }

    public static boolean isAllowMobileDownload() {
        String config = SettingsProxy.getString(AppGlobals.getContext(), "mads_ad_xz_config", "");
        if (TextUtils.isEmpty(config)) {
            // Mobile-network downloads count as allowed when no config is stored.
            return true;
        }

        try {
            JSONObject jo = new JSONObject(config);
            // getBoolean accepts a JSON boolean or the strings "true" and "false"; a missing key
            // or any other value throws, so the result is true.
            return jo.getBoolean("allow_mobile_download");
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean getDownloadForceGp(boolean def) {
        String config = SettingsProxy.getString(AppGlobals.getContext(), "mads_ad_xz_config", "");
        if (TextUtils.isEmpty(config)) {
            return def;
        }

        try {
            JSONObject jo = new JSONObject(config);
            // A missing or non-boolean download_force_gp throws here, so the caller's def is
            // returned.
            return jo.getBoolean("download_force_gp");
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Idle connections kept by net.ClientProvider's pool: "max_idle_connections" of the download
     * config, else 5 (OkHttp's own pool default).
     */
    public static int getMaxIdleConnections() {
        int max = 5;
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_xz_config");
            if (TextUtils.isEmpty(config)) {
                return max;
            }

            JSONObject jo = new JSONObject(config);
            max = jo.optInt("max_idle_connections", max);
        } catch (Exception ignore) { }
        return max;
    }

    /**
     * One number of the download config ("mads_ad_xz_config"), else def: the task limits, retry
     * budget and cache settings of the download area read through it.
     */
    public static long optLong(String key, long def) {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_ad_xz_config");
            if (TextUtils.isEmpty(config)) {
                return def;
            }
            return new JSONObject(config).optLong(key, def);
        } catch (Exception ignore) { }
        return def;
    }

    /** Downloads are on unless the config's "download_enable" is 0. */
    public static boolean isEnabled() {
        return optLong("download_enable", 1) != 0;
    }

    /** Video creatives are cached unless the config's "video_enable" is 0. */
    public static boolean isVideoEnabled() {
        return optLong("video_enable", 1) != 0;
    }

    public static int getMaxRetryCount() {
        // 3 is returned only when retry_count cannot be read as an int.
        return getRetryCount(3);
    }

    /** Downloads of one media type that run at once. */
    public static int getAppTaskLimit() {
        // The cast keeps the low 32 bits of the stored long, so 4294967298 becomes 2.
        return (int) optLong("app_task_limit", 2);
    }

    public static int getPicTaskLimit() {
        return (int) optLong("pic_task_limit", 3);
    }

    public static int getVideoTaskLimit() {
        return (int) optLong("video_task_limit", 2);
    }
}
