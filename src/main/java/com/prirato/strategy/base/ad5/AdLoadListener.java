package com.prirato.strategy.base.ad5;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;

/**
 * The two-argument overloads drop the item and forward by default, so overriding the one-argument
 * versions is enough.
 */
public abstract class AdLoadListener {

    public abstract void onLoadError(AdError2 adError);

    /**
     * MediationLoader delivers a successful load through this overload.
     */
    public abstract void onLoadError(AdConfig2 adConfig);

    public void onLoadError(AdItem adItem, AdError2 errorCode) {
        onLoadError(errorCode);
    }

    public void onLoadError(AdItem adItem, AdConfig2 adConfig) {
        onLoadError(adConfig);
    }
}
