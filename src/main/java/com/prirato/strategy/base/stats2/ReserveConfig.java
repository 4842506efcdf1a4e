/*
 * Reads one long from app-private preferences at each call.
 */
package com.prirato.strategy.base.stats2;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;

/** The reserve settings' time (when they were last set), kept in the preferences "mads_reserve_config"; 0 when never. */
public class ReserveConfig {
    public static long getConfigTime() {
        return AppGlobals.getContext().getSharedPreferences("mads_reserve_config", Context.MODE_PRIVATE).getLong("config_time", 0L);
    }
}
