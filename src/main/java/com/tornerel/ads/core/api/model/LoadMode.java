/*
 * Parses an ad unit's load_mode JSON into a waterfall strategy in which every field falls back to
 * a default: NORMAL mode, one parallel request, TIME priority, no auto-load config and no
 * cache-first. Instances come from fromJson and have no setters, so they do not change after
 * parsing; toString prints mode, parallel count and priority only.
 */
package com.tornerel.ads.core.api.model;

import org.json.JSONObject;

/**
 * How an ad unit runs its waterfall, from the ad-unit config's "load_mode" object.
 */
public class LoadMode {

    public enum Mode {
        NORMAL("normal"),
        WORTH_FIRST("worth_first"),
        AUTO_LOAD("auto_load"),
        SHUFFLE("shuffle");

        private final String name;

        Mode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static Mode from(String name) {
            // Case-insensitive match; an unknown name, or the empty string optString gives for a
            // missing key, falls back to NORMAL, so "Shuffle" gives SHUFFLE and "random" gives
            // NORMAL.
            for (Mode mode : values()) {
                if (mode.name.equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return NORMAL;
        }
    }

    /**
     * TIME takes the first ready line item; ECPM waits while a higher-priced one still loads.
     */
    public enum Priority {
        TIME, ECPM
    }

    private Mode mode = Mode.NORMAL;
    private int parallelCount = 1;
    private Priority priority = Priority.TIME;
    private JSONObject autoLoadConfig;
    private boolean useWaterfallCacheAdFirst;

    public static LoadMode fromJson(JSONObject obj) {
        LoadMode loadMode = new LoadMode();
        // A null object yields the all-default instance instead of throwing.
        if (obj != null) {
            loadMode.mode = Mode.from(obj.optString("mode"));
            // Clamped to at least 1: a config of 0 or -3 still yields 1, and a missing key gives
            // 1.
            loadMode.parallelCount = Math.max(1, obj.optInt("parallel_count", 1));
            // Only "ecpm" in any letter case selects ECPM; anything else, a missing key included,
            // is TIME.
            loadMode.priority = "ecpm".equalsIgnoreCase(obj.optString("priority")) ? Priority.ECPM : Priority.TIME;
            loadMode.autoLoadConfig = obj.optJSONObject("auto_load");
            // A missing key gives false.
            loadMode.useWaterfallCacheAdFirst = obj.optBoolean("cache_first");
        }
        return loadMode;
    }

    public Mode getMode() {
        return mode;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public Priority getPriority() {
        return priority;
    }

    public JSONObject getAutoLoadConfig() {
        return autoLoadConfig;
    }

    public boolean isUseWaterfallCacheAdFirst() {
        return useWaterfallCacheAdFirst;
    }

    @Override
    public String toString() {
        return "LoadMode{mode=" + mode.getName() + ", parallel=" + parallelCount + ", priority=" + priority + "}";
    }
}
