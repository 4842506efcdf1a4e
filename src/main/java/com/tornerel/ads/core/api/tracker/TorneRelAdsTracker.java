/*
 * One shared instance, created when the class loads, routes each event to track, which only writes
 * a debug line "event: item" under the tag "TorneRel.AdsTracker". Each public method fixes an
 * event name, and the item's toString decides the rest of the line. Nothing is stored or sent, so
 * the order of calls does not matter here.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * The ad lifecycle's tracking point: every ad-unit and line-item event passes here and is logged.
 */
public class TorneRelAdsTracker {
    private static final String TAG = "AdsTracker";
    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    private void track(String event, Object item) {
        // String concatenation turns a null item into "null" instead of throwing; an IAdUnit
        // prints with whatever toString its implementation has.
        LogUtil.d(TAG, event + ": " + item);
    }

    public void trackAdUnitRequest(IAdUnit adUnit) {
        track("ad_unit_request", adUnit);
    }

    public void trackAdUnitLoaded(InnerTrackAdUnitItem item) {
        track("ad_unit_loaded", item);
    }

    public void trackAdUnitFailedToLoad(IAdUnit adUnit, AdError error) {
        // Logs only the error; the ad unit argument is not written.
        track("ad_unit_failed", error);
    }

    public void trackAdUnitClosed(IAdUnit adUnit) {
        track("ad_unit_closed", adUnit);
    }

    public void trackAdRequest(InnerTrackItem item) {
        track("ad_request", item);
    }

    public void trackAdLoaded(InnerTrackItem item) {
        track("ad_loaded", item);
    }

    /**
     * A header-bidding line item's load: tracked apart from ordinary loads.
     */
    public void callbackListener(InnerTrackItem item) {
        // Logged as ad_bid_loaded, so it stays apart from ad_loaded and ad_loaded_only in the log.
        track("ad_bid_loaded", item);
    }

    public void trackAdLoadedOnly(InnerTrackItem item) {
        track("ad_loaded_only", item);
    }

    public void trackAdFailedToLoad(InnerTrackItem item) {
        track("ad_failed", item);
    }

    public void trackAdCallShow(InnerTrackItem item) {
        track("ad_call_show", item);
    }

    public void trackAdShown(InnerTrackItem item) {
        track("ad_shown", item);
    }

    public void trackGroMoreAdShownError(InnerTrackItem item, Feed feed) {
        // Logs only the item; the feed argument does not appear in the line.
        track("ad_shown_error", item);
    }

    public void trackAdClicked(InnerTrackItem item) {
        track("ad_clicked", item);
    }

    public void trackAdClosed(InnerTrackItem item) {
        track("ad_closed", item);
    }

    public void trackAdSkipped(InnerTrackItem item) {
        track("ad_skipped", item);
    }

    public void trackVideoStarted(InnerTrackItem item) {
        track("video_started", item);
    }

    public void trackVideoCompleted(InnerTrackItem item) {
        track("video_completed", item);
    }

    public void trackRewarded(InnerTrackItem item) {
        track("rewarded", item);
    }

    public void trackRewardFailed(InnerTrackItem item) {
        track("reward_failed", item);
    }
}
