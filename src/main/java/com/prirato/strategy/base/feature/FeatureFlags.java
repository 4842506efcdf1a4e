/*
 * Reads ad loading switches from the settings store through the global context. The answer is
 * false whenever that context is still null, and the readiness check is passed on to InitProxy.
 */
package com.prirato.strategy.base.feature;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.init.InitProxy;

/**
 * The ad loading switches, from the settings store: "header_bidding" picks the header-bidding
 * loader for a new placement loader (LoaderFactory), a "layer_config" setting, once present, gives
 * the placements' waterfalls (LayerAdLoader). Header bidding is off unless set.
 */
public class FeatureFlags {
    /** The location the debug switch (san.r.WdrReceiver) sets for testing, null while unset. */
    public static volatile String loc;

    public static void setLoc(String loc) {
        FeatureFlags.loc = loc;
    }

    public static boolean isHeaderBiddingEnabled() {
        // The context is checked first, so SettingsProxy is never called with null before the app
        // sets it.
        return AppGlobals.getContext() != null
                && SettingsProxy.getBoolean(AppGlobals.getContext(), "header_bidding", false);
    }

    public static boolean isLayerConfigEnabled() {
        // Only the key's presence is checked, so even an empty value turns this on.
        return AppGlobals.getContext() != null
                && SettingsProxy.contains(AppGlobals.getContext(), "layer_config");
    }

    /** The SDK has started (as init2.FeatureFlags.isEnabled, its ready flag). */
    public static boolean isEnabled() {
        return InitProxy.isInitialized();
    }
}
