/*
 * Sends an ad's click tracking URLs through AttributionTracker when the ad is clicked.
 */
package com.prirato.strategy.base.track;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.tracking3.AttributionTracker;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Fires an ad's click trackers (their macros filled in) when the ad is clicked, through the ad
 * attribution pings (AttributionTracker.reportClicks: user agent, retries, Mads_TrackerUrl stats).
 */
public class AdTracker {

    public static void trackClick(AdData adData, String landingUrl) {
        // A null ad is ignored; landingUrl is only written to the log, and reportClicks gets null
        // as its third argument.
        if (adData == null) {
            return;
        }
        Logger2.debug("Mads.Track", "trackClick " + adData.getAdId() + " landing " + landingUrl);
        AttributionTracker.getInstance().reportClicks(adData.getClickTrackUrls(), adData, null);
    }
}
