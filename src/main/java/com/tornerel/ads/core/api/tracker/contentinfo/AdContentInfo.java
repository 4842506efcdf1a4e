/*
 * A new instance has no network ad and interaction type UNKNOWN, and the setters may replace
 * either at any time. RewardedVideoData and SplashData subclass it without additions.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * What an ad holds, as far as the network tells: its network ad object and how it interacts.
 */
public class AdContentInfo {

    public enum InteractionType {
        /**
         * Ids 0 to 4 follow declaration order; getId returns the stored id, so DOWNLOAD gives 3.
         */
        UNKNOWN(0), BROWSER(1), LANDING_PAGE(2), DOWNLOAD(3), DIAL(4);

        private final int id;

        InteractionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private Object networkAd;
    private InteractionType interactionType = InteractionType.UNKNOWN;

    public Object getNetworkAd() {
        return networkAd;
    }

    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(InteractionType interactionType) {
        this.interactionType = interactionType;
    }
}
