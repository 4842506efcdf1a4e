/*
 * Fallback tracker with the fixed key default and an empty reset, so resetting it has no effect.
 */
package com.prirato.strategy.base.init;

import com.prirato.strategy.base.ad5.AdTrackable;

/**
 * The tracking service FeatureFlags hands the SDK's init config when the app gives none: the
 * default one, keyed "default", with nothing of its own to reset.
 */
public class DefaultAdTracker implements AdTrackable {

    @Override
    public String getKey() {
        return "default";
    }

    @Override
    public void reset() {
    }
}
