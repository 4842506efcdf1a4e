/*
 * Maps numeric ad type ids to formats, each with a display name that getName returns and that
 * error text such as BannerAdCore's uses.
 */
package com.tornerel.ads.core.api.model;

/**
 * The ad formats an ad unit or line item serves; the id is the "ad_type" the ad-unit config carries.
 */
public enum AdType {
    Banner(1, "Banner"),
    Interstitial(2, "Interstitial"),
    Native(3, "Native"),
    RewardedVideo(4, "RewardedVideo"),
    FeedList(5, "FeedList"),
    MixFullScreen(6, "MixFullScreen"),
    Splash(7, "Splash"),
    MixView(8, "MixView");

    private final int type;
    private final String name;

    AdType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for an id no format has.
     */
    public static AdType from(int type) {
        // Linear scan over the eight formats: from(5) returns FeedList, while from(0) or from(9)
        // returns null, so callers must check.
        for (AdType adType : values()) {
            if (adType.type == type) {
                return adType;
            }
        }
        return null;
    }
}
