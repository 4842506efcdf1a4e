/*
 * Four fixed shapes; MultiStyleNativeAdLayout keys its layouts by these values.
 */
package com.tornerel.ads.core.api.ad.feedlist;

/**
 * A feed ad's creative shape, which picks its layout.
 */
public enum FeedType {
    LARGE_IMAGE, SMALL_IMAGE, GROUP_IMAGE, VIDEO
}
