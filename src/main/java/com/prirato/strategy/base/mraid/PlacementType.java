/*
 * Each constant carries the exact string the MRAID bridge returns from getPlacementType.
 */
package com.prirato.strategy.base.mraid;

/** MRAID placement types: an ad inside the page, or one that covers the screen. */
public enum PlacementType {
    INLINE("inline"), INTERSTITIAL("interstitial");

    public final String value;

    PlacementType(String value) {
        this.value = value;
    }
}
