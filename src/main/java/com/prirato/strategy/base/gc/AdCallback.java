/*
 * Callback that AdSource.load takes; its one method marks the moment a load ends with an ad.
 */
package com.prirato.strategy.base.gc;

/**
 * Hears that a load finished with an ad.
 */
public interface AdCallback {
    void onAdLoaded();
}
