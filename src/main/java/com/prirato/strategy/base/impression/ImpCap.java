/*
 * Holds a count and a period in seconds, read with lenient JSON getters into public mutable
 * fields.
 */
package com.prirato.strategy.base.impression;

import org.json.JSONObject;

/**
 * A line item's impression cap from the ad-unit config ("imp_cap"): at most {@code count} shows per
 * {@code period} seconds. Null when the config gives none.
 */
public class ImpCap {
    public int count;
    public long period;

    public static ImpCap fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ImpCap cap = new ImpCap();
        // optInt and optLong give 0 for missing or unreadable keys. ImpController then treats a
        // cap without a count as no cap, and a cap without a period as counting all shows.
        cap.count = obj.optInt("count");
        cap.period = obj.optLong("period");
        return cap;
    }

    @Override
    public String toString() {
        return "count: " + count + ", period: " + period + "s";
    }
}
