/*
 * Builds the two failure messages for an ad, each naming the placement id of the given config.
 */
package com.prirato.strategy.base.fc;

import com.prirato.strategy.base.gc.AdConfig2;

/**
 * The failure texts of an AdMob ad: a load without its pre-fetched ad, a show before it loaded.
 */
public final class ErrorFactory {

    public static String createLoadError(AdConfig2 adConfig) {
        return "Missing queryInfo for ad " + adConfig.getPlacementId();
    }

    public static String createShowError(AdConfig2 adConfig) {
        return "Ad " + adConfig.getPlacementId() + " not loaded, cannot show";
    }
}
