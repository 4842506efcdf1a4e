/*
 * Immutable description of one ad to load, fixed in the constructor; the public final fields and
 * the getters give the same three values.
 */
package com.prirato.strategy.base.gc;

/**
 * One AdMob ad to load: the app's placement, the AdMob unit id and the ad string of its
 * pre-fetched ad.
 */
public class AdConfig2 {
    public final String placementId;
    public final String adUnitId;
    public final String adString;

    /**
     * Nothing is checked here, so any of the three may be null.
     */
    public AdConfig2(String placementId, String adUnitId, String adString) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
