/*
 * Passes straight through to NetworkUtils.getNetworkState and returns its pair of flags unchanged,
 * with no caching.
 */
package com.prirato.strategy.base.util;

import android.content.Context;
import android.util.Pair;

import com.prirato.strategy.base.device2.NetworkUtils;

/** The device's connection: (on mobile data, on Wi-Fi), as device2.NetworkUtils reads it. */
public class DeviceStatus {

    public static Pair<Boolean, Boolean> getStatusFlags(Context context) {
        return NetworkUtils.getNetworkState(context);
    }
}
