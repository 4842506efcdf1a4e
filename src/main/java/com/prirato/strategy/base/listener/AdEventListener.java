/*
 * Callback contract for a single line item's load and display events, each identified by the
 * string passed as lineItemId: load success or failure, then shown, clicked and closed.
 */
package com.prirato.strategy.base.listener;

import com.tornerel.ads.core.api.listener.AdError;

/**
 * A line item's ad events inside the SDK, keyed by the line item's ad id: adapter to mediator, mediator
 * to loader.
 */
public interface AdEventListener {
    void onAdLoaded(String lineItemId);

    void onAdFailedToLoad(String lineItemId, AdError error);

    void onAdShown(String lineItemId);

    void onAdClicked(String lineItemId);

    void onAdClosed(String lineItemId);
}
