package com.prirato.strategy.base.tracking3;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;

import java.util.Arrays;

/**
 * Which CPI events are reported: all but those the setting "cpi_blocked_events" (comma-separated
 * names) lists.
 */
public class EventFilter {
    public static boolean isAllowed(String eventName) {
        String blocked = SettingsProxy.getString(AppGlobals.getContext(), "cpi_blocked_events", "");
        return TextUtils.isEmpty(blocked) || !Arrays.asList(blocked.split(",")).contains(eventName);
    }
}
