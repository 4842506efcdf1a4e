/*
 * Parses a creative's meta object: it copies the "urls" array in order and reads three flags.
 * enabled defaults to true and the other two default to false.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A creative's "meta": the URLs its landing page loads, and whether they are preloaded and may be
 * shown offline.
 */
public class CreativeMeta {
    /**
     * Filled only in the constructor, but the list is mutable and getUrls hands out this same
     * instance.
     */
    public final List<String> urls = new ArrayList<>();
    public final boolean enabled;
    public final boolean preload;
    public final boolean offline;

    public CreativeMeta(JSONObject json) {
        JSONArray array = json.optJSONArray("urls");
        // The null check in the loop condition leaves the list empty when "urls" is missing or not
        // an array. Non-string entries are converted to text by optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        enabled = json.optBoolean("enabled", true);
        preload = json.optBoolean("preload", false);
        offline = json.optBoolean("offline", false);
    }

    public List<String> getUrls() {
        return urls;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean supportsOffline() {
        return offline;
    }
}
