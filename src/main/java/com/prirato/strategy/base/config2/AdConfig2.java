/*
 * Static accessors that read remote-style ad settings through SettingsProxy and give back one
 * typed value each. Most getters fetch a JSON string stored under one of four settings keys
 * ("offline_cdn_net_dialog", "mads_config", "source_load_config", "reward_config"), parse it and
 * read a single field. Each falls back to a fixed default when the string is empty, the field is
 * absent or parsing throws. isStatsForbidden and getReportMethod read plain boolean or int
 * settings instead of JSON. Nothing is cached, so every call re-reads and re-parses the setting,
 * and a changed setting takes effect on the next call.
 */
package com.prirato.strategy.base.config2;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so its getters can be called in any order and from any thread that can reach
 * AppGlobals' context.
 */
public class AdConfig2 {
    /**
     * Reads "auto_perform_gp" from the offline_cdn_net_dialog JSON. An empty setting, a missing
     * field or malformed JSON all give true. Only JSONException is caught here, unlike the sibling
     * getters that catch Exception.
     */
    public static boolean isAutoPerformGp() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("auto_perform_gp", true);
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Reads "ping_retryOnConnectionFailure" from mads_config. The settings read happens before the
     * try, so only parsing failures fall back to true. An empty string or a missing field also
     * gives true.
     */
    public static boolean isPingRetryOnConnectionFailure() {
        String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
        if (TextUtils.isEmpty(mAdsConfig)) {
            return true;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(mAdsConfig);
                return jsonObject.optBoolean("ping_retryOnConnectionFailure", true);
            }catch (Exception e)  {
                return true;
            }
        }
    }

    /**
     * Every fallback path returns false, so only an explicit true in mads_config turns on
     * "ping_handle_market".
     */
    public static boolean isPingHandleMarket() {
        String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
        if (TextUtils.isEmpty(mAdsConfig)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(mAdsConfig);
                return jsonObject.optBoolean("ping_handle_market", false);
            }catch (Exception e)  {
                return false;
            }
        }
    }

    /**
     * Reads "is_show_gp" from offline_cdn_net_dialog and defaults to true on empty, missing or
     * unparsable config.
     */
    public static boolean isShowGp() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("is_show_gp", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The disable list ("disable_out_ids") is checked before the flag, so a listed type always
     * gets false. For example, type "x" in that array gives false even when "is_show_browser" is
     * true. An unlisted type then follows the flag, which defaults to true.
     */
    public static boolean isShowBrowser(String type) {
        try {
            if (getDisableIds(true).contains(type)) {
                return false;
            }
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("is_show_browser", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Same as isShowBrowser, but it checks "disable_inner_ids" and the "is_show_inner_browser"
     * flag.
     */
    public static boolean isShowInnerBrowser(String type) {
        try {
            if (getDisableIds(false).contains(type)) {
                return false;
            }
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("is_show_inner_browser", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * isHelp selects both the key and its default. true reads "auto_perform_browser" (default
     * false), and false reads "auto_perform_inner_browser" (default true). The empty and exception
     * fallbacks return !isHelp, which matches the chosen key's default, so a missing setting
     * behaves the same as a missing field.
     */
    public static boolean isAutoPerformBrowser(boolean isHelp) {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return !isHelp;
            }
            if (isHelp) {
                return new JSONObject(config).optBoolean("auto_perform_browser", false);
            }
            return new JSONObject(config).optBoolean("auto_perform_inner_browser", true);
        } catch (Exception e) {
            return !isHelp;
        }
    }

    /**
     * Default of 15 applies to empty, unparsable or field-less mads_config.
     */
    public static int getBtnCharactersCount() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 15;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            return jsonObject.optInt("btn_characters_count", 15);
        }catch (Exception e)  {
            return 15;
        }
    }

    /**
     * Reads from source_load_config rather than mads_config and defaults to 1.
     */
    public static int getTrackType() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "source_load_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 1;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            return jsonObject.optInt("track_type", 1);
        }catch (Exception e)  {
            return 1;
        }
    }

    /**
     * Reads "mraid_browser" from mads_config and defaults to true.
     */
    public static boolean isMraidBrowser() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("mraid_browser", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Reads "http_redirect" from mads_config and defaults to false on every fallback path.
     */
    public static boolean isHttpRedirect() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            return new JSONObject(config).optBoolean("http_redirect", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to 2 when mads_config is empty, unparsable or lacks "ping_retry_count".
     */
    public static int getPingRetryCount() {
        String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
        if (TextUtils.isEmpty(mAdsConfig)) {
            return 2;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(mAdsConfig);
                return jsonObject.optInt("ping_retry_count", 2);
            }catch (Exception e)  {
                return 2;
            }
        }
    }

    /**
     * Returns the raw "auto_duration" number from offline_cdn_net_dialog as a long, or 180000 when
     * it is unavailable.
     */
    public static long getAutoDuration() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return 180000;
            }
            return new JSONObject(config).optLong("auto_duration", 180000);
        } catch (Exception e) {
            return 180000;
        }
    }

    /**
     * A plain boolean setting rather than a JSON field, defaulting to false. No exception handling
     * wraps this read.
     */
    public static boolean isStatsForbidden() {
        return SettingsProxy.getBoolean(AppGlobals.getContext(), "forbidden_stats_result", false);
    }

    /**
     * The has() check returns 30000 for a missing field. A present but non-numeric value also
     * yields 30000 through optInt's fallback.
     */
    public static int getTrackConnectTimeout() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 30000;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            if(jsonObject.has("track_connect_timeout"))
                return jsonObject.optInt("track_connect_timeout", 30000);
            else
                return 30000;
        }catch (Exception e)  {
            return 30000;
        }
    }

    /**
     * Same lookup as getTrackConnectTimeout, but for "track_read_timeout", with the same 30000
     * default.
     */
    public static int getTrackReadTimeout() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "mads_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 30000;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            if(jsonObject.has("track_read_timeout"))
                return jsonObject.optInt("track_read_timeout", 30000);
            else
                return 30000;
        }catch (Exception e)  {
            return 30000;
        }
    }

    /**
     * Builds a new list on each call. isNet picks "disable_out_ids" (true) or "disable_inner_ids"
     * (false) from offline_cdn_net_dialog. Empty config or a missing key gives an empty list. If
     * reading an element throws, the exception is swallowed and the entries collected before it
     * are returned.
     */
    public static List<String>  getDisableIds(boolean isNet) {
        List<String> disableIds = new ArrayList<>();
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (!TextUtils.isEmpty(config)) {
                JSONArray array = new JSONObject(config).optJSONArray("disable_" + (isNet ? "out" : "inner") + "_ids");
                // The null check in the loop condition covers a missing key or a non-array value,
                // either of which makes optJSONArray return null.
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Android's getString coerces non-string entries to text, so a numeric ID
                    // written as 7 is stored as "7" and matches the type string "7".
                    disableIds.add(array.getString(i));
                }

            }
        }catch (Exception e) {

        }
        return disableIds;
    }

    /**
     * Reads "card_show_time" from reward_config and defaults to 5000.
     */
    public static int getCardShowTime() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "reward_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 5000;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            return jsonObject.optInt("card_show_time", 5000);
        }catch (Exception e)  {
            return 5000;
        }
    }

    /**
     * Reads "is_show" from offline_cdn_net_dialog and defaults to true.
     */
    public static boolean isShow() {
        try {
            String config = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "offline_cdn_net_dialog");
            if (TextUtils.isEmpty(config)) {
                return true;
            }
            return new JSONObject(config).optBoolean("is_show", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Reads "vast_click_area" from reward_config and defaults to 20.
     */
    public static int getVastClickArea() {
        try {
            String mAdsConfig = SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "reward_config");
            if (TextUtils.isEmpty(mAdsConfig)) {
                return 20;
            }
            JSONObject jsonObject = new JSONObject(mAdsConfig);
            return jsonObject.optInt("vast_click_area", 20);
        }catch (Exception e)  {
            return 20;
        }
    }

    /**
     * A plain int setting. Any exception from the lookup also gives 1.
     */
    public static int getReportMethod() {
        try {
            return SettingsProxy.getInt(AppGlobals.getContext(), "report_method", 1);
        } catch (Exception e) {
            return 1;
        }
    }
}
