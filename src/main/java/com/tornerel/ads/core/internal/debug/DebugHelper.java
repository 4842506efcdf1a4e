/*
 * Holds the debug page's data in one process-wide instance. setAppId keeps the latest app id in a
 * volatile field, and setAdUnit keeps one AdUnit per AdType, with a later call for the same type
 * replacing the earlier one.
 */
package com.tornerel.ads.core.internal.debug;

import com.prirato.strategy.base.lineitem.AdUnit;
import com.tornerel.ads.core.api.model.AdType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the debug page shows: the app id the SDK was initialised with and, per ad type, the ad unit
 * last set up (with its config once it came).
 */
public class DebugHelper {
    private static final DebugHelper INSTANCE = new DebugHelper();

    private volatile String appId;
    private final Map<AdType, AdUnit> adUnits = new ConcurrentHashMap<>();

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAdUnit(AdType adType, AdUnit adUnit, boolean hasConfig) {
        // ConcurrentHashMap rejects null keys and values, so a null type or unit is dropped here
        // instead of throwing.
        if (adType != null && adUnit != null) {
            adUnits.put(adType, adUnit);
        }
    }

    public Map<AdType, AdUnit> getAdUnits() {
        return adUnits;
    }
}
