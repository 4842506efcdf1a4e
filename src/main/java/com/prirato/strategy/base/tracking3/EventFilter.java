/*
 * Decides from the "cpi_blocked_events" setting which CPI events go to the stats channel, and
 * reports the allowed ones with their level.
 */
package com.prirato.strategy.base.tracking3;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Which CPI events are reported: all but those the setting "cpi_blocked_events" (comma-separated
 * names) lists.
 */
public class EventFilter {
    public static boolean isAllowed(String eventName) {
        String blocked = SettingsProxy.getString(AppGlobals.getContext(), "cpi_blocked_events", "");
        // Names are matched exactly after splitting on commas, with no trimming, so "a, b" blocks
        // "a" and " b" but not "b"; an empty setting allows every event.
        return TextUtils.isEmpty(blocked) || !Arrays.asList(blocked.split(",")).contains(eventName);
    }

    /** Reports eventName (with its level) to the stats channel unless the setting blocks it. */
    public static void report(Context context, String eventName, int level) {
        if (isAllowed(eventName)) {
            HashMap<String, String> info = new HashMap<>();
            info.put("level", String.valueOf(level));
            StatsHelper.onEvent(context, eventName, info);
        }
    }
}
