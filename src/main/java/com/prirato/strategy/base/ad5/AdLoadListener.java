/*
 * Receives load outcomes from a MediationLoader; by default the per-item callbacks drop the AdItem
 * and forward to onError or onLoaded, so a subclass that needs the item overrides those.
 */
package com.prirato.strategy.base.ad5;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;

public abstract class AdLoadListener {

    public abstract void onError(AdError2 adError);

    /**
     * MediationLoader delivers a successful load through onItemLoaded, which lands here.
     */
    public abstract void onLoaded(AdConfig2 adConfig);

    public void onItemError(AdItem adItem, AdError2 errorCode) {
        onError(errorCode);
    }

    public void onItemLoaded(AdItem adItem, AdConfig2 adConfig) {
        onLoaded(adConfig);
    }
}
