package com.prirato.strategy.base.ad5;

/**
 * Loaders implementing this can be shown by FullScreenAdHolder.showAd.
 */
public interface Showable {
    void show();
}
