/*
 * A pass-through: onEvent forwards the context, event name and info map unchanged to
 * StatsHelper.onEvent and adds no checks of its own.
 */
package com.prirato.strategy.base.analytics;

import android.content.Context;

import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;

/** The background code's stats events: each goes into the stats channel through StatsHelper. */
public class EventStats {

    public static void onEvent(Context context, String eventName, HashMap<String, String> info) {
        StatsHelper.onEvent(context, eventName, info);
    }
}
