/*
 * Holds one interval in seconds, read from JSON into a public mutable field.
 */
package com.prirato.strategy.base.impression;

import org.json.JSONObject;

/**
 * A line item's impression pace from the ad-unit config ("imp_pace"): at least {@code interval}
 * seconds between two shows. Null when the config gives none.
 */
public class ImpPace {
    public long interval;

    public static ImpPace fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ImpPace pace = new ImpPace();
        // A missing or unreadable interval gives 0, which ImpController treats as no pace.
        pace.interval = obj.optLong("interval");
        return pace;
    }

    @Override
    public String toString() {
        return "interval: " + interval + "s";
    }
}
