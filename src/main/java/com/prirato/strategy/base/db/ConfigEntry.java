/*
 * Wraps one config_entry row and reads a few fields out of its extra JSON when built. extras()
 * parses the JSON again on each call and falls back to an empty object when extra is null or
 * invalid, so the lookups never throw.
 */
package com.prirato.strategy.base.db;

import org.json.JSONObject;

/**
 * The ad a download was started for: the download's URL and id, and the ad's extra (as the click
 * handed it in, JSON; its "ad_source" names the ad's source).
 */
public class ConfigEntry {
    public final String url;
    public final String id;
    public final String extra;
    public final long time;
    public final String adSource;
    public final String adId;
    public final String subPortal;
    public final String downloadId;

    public ConfigEntry(String url, String id, String extra, long time) {
        this.url = url;
        this.id = id;
        this.extra = extra;
        this.time = time;
        // A missing key gives null here, unlike getParam, which gives an empty string.
        this.adSource = extras().optString("ad_source", null);
        this.adId = extras().optString("ad_id", null);
        this.subPortal = extras().optString("sub_portal", null);
        // downloadId repeats the row's id column rather than reading a field of extra.
        this.downloadId = id;
    }

    public JSONObject extras() {
        try {
            return new JSONObject(extra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The extra's field key; "" where it has none. */
    public String getParam(String key) {
        return extras().optString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        return extras().optLong(key, defaultValue);
    }
}
