package com.prirato.strategy.base.nativead;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;

/**
 * Class for receiving notifications about the state of a native ad.
 */
public interface NativeAdListener {
    /**
     * Only called with data that passed the empty check in NativeAdLoader.onLoadSuccess; empty
     * data arrives through onAdLoadError instead.
     */
    void onAdLoaded(AdData adData);

    void onAdLoadError(AdError2 adError);
}
