/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    double getRevenue();
}
