/*
 * Holds one URL from an animation JSON object: fromJson gives null for a null object and otherwise
 * whatever optString returns for "url".
 */
package com.prirato.strategy.base.lineitem;

import org.json.JSONObject;

/**
 * A feed line item's animation (a Lottie file's URL) from its extra config.
 */
public class AnimationConfig {
    private final String url;

    public AnimationConfig(String url) {
        this.url = url;
    }

    public static AnimationConfig fromJson(JSONObject obj) {
        return obj == null ? null : new AnimationConfig(obj.optString("url"));
    }

    public String getUrl() {
        return url;
    }
}
