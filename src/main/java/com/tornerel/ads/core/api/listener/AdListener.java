/*
 * Five callbacks from load to close; only load failure carries data, an AdError.
 */
package com.tornerel.ads.core.api.listener;

/**
 * What an ad tells its app (and what a network adapter tells the SDK).
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
