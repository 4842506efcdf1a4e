/*
 * Names the five ad formats, and each constant also carries a mutable banner size.
 */
package com.prirato.strategy.base.ad4;

/**
 * The ad formats a placement loads; getName is the suffix of a loader's registry key
 * ("Mads" + getName(), AdLoaderRegistry).
 */
public enum AdType2 {
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    NATIVE("Native"),
    REWARDED_AD("RewardedAd"),
    REWARDED_INTERSTITIAL("RewardedInterstitial");

    private final String name;
    /**
     * Each enum constant is a single shared instance, so a size set on BANNER holds for every
     * caller until set again. It stays null until first set.
     */
    public AdSize2 adSize;

    AdType2(String name) {
        this.name = name;
    }

    /** A banner's size, for the load that follows. */
    public void setAdSize(AdSize2 adSize) {
        this.adSize = adSize;
    }

    public String getName() {
        return name;
    }
}
