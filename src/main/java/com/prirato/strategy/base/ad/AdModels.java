/*
 * Holds the immutable id model that landing pages read; AdInfo.from builds it from an AdData.
 */
package com.prirato.strategy.base.ad;

import com.prirato.strategy.base.ad2.AdData;

/** The ad models the landing page (landpage/*) reads. */
public class AdModels {

    /** The ids of the ad a landing page shows: the ad, its slot and track (creative), its placement. */
    public static class AdInfo {
        /**
         * Public final fields and the getters below expose the same values.
         */
        public final String adId;
        public final String slotId;
        public final String trackId;
        public final String placement;

        public AdInfo(String adId, String slotId, String trackId, String placement) {
            this.adId = adId;
            this.slotId = slotId;
            this.trackId = trackId;
            this.placement = placement;
        }

        /** The slot is the ad and the track its creative, as reserve.ReserveManager keys a reservation. */
        public static AdInfo from(AdData ad) {
            // The ad id fills both adId and slotId. For example, ad id "a1" with creative "c"
            // gives AdInfo("a1", "a1", "c", sourceTag). A null ad throws NullPointerException.
            return new AdInfo(ad.getAdId(), ad.getAdId(), ad.getCreativeName(), ad.getSourceTag());
        }

        public String getAdId() {
            return adId;
        }

        public String getSlotId() {
            return slotId;
        }

        public String getTrackId() {
            return trackId;
        }

        public String getPlacement() {
            return placement;
        }
    }
}
