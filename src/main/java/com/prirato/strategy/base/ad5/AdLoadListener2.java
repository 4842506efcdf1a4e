/*
 * Callback pair for a load that ends with either a LoadableAd or an AdError2.
 */
package com.prirato.strategy.base.ad5;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.loader.LoadableAd;

public interface AdLoadListener2 {
    void onAdLoaded(LoadableAd loader);

    void onAdLoadError(AdError2 errorCode);
}
