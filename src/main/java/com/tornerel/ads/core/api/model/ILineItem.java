/*
 * Almost all getters; only enableEventTrack and updateEcpm take input, the latter a new price, so
 * a cached getEcpm value should be reread rather than kept.
 */
package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * A line item of an ad unit's waterfall, as handed to the network adapters.
 */
public interface ILineItem {
    void enableEventTrack(boolean enabled);

    AdType getAdType();

    IAdUnit getAdUnit();

    BannerAdSize getBannerAdSize();

    int getBannerRefreshInterval();

    float getEcpm();

    int getHeaderBiddingTimeOut();

    String getId();

    String getMediationVersion();

    String getName();

    Network getNetwork();

    String getNetworkAdUnitId();

    String getNetworkSdkVersion();

    int getPriority();

    int getRequestTimeOut();

    Map<String, String> getServerExtras();

    String getTId();

    boolean isHeaderBidding();

    void updateEcpm(float ecpm);

    /**
     * The network that filled behind this item when it mediates others, as SecondaryLineItem
     * describes.
     */
    SecondaryLineItem getSecondaryLineItem();
}
