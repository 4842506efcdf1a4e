/*
 * Reports video start and completion for a line item id.
 */
package com.prirato.strategy.base.listener;

/**
 * An interstitial line item's video events.
 */
public interface InterstitialCallback {
    void onVideoStarted(String lineItemId);

    void onVideoCompleted(String lineItemId);
}
