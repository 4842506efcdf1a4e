/*
 * Relays ad lifecycle events for a placement the page asked for back to the JS handler and the
 * event reporter. Load outcomes go to triggerAdStatus as 1 (loaded) or 0 (failed), and clicks and
 * impressions are reported as events 1102 and 1101. onRewarded or onRewardFailed sets the rewarded
 * flag during playback. onClosed reads it, reports 1 or 0 to triggerRewardVideo, and clears it.
 */
package com.prirato.strategy.base.scene;

import android.content.Context;

import com.prirato.base.event.IntStat;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.ads2.AdsCallback;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.Logger2;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;

import java.util.ArrayList;

public class JsAdsListener implements AdsCallback {

    /**
     * Not final, because JsAdsManager swaps in the current handler when it reuses a cached
     * listener. It may be null, so each callback that uses it checks it first.
     */
    public JsHandlerImpl listener;
    public String placement;
    public ArrayList<AdResource> activityList;
    /**
     * Starts false and stays false unless onRewarded runs before onClosed.
     */
    public boolean rewarded;

    public JsAdsListener(Context context, JsHandlerImpl listener, String placement,
      ArrayList<AdResource> activityList) {
    this.listener = listener;
    this.placement = placement;
    this.activityList = activityList;
  }

  public void onLoadFailed(String error) {
    Logger2.log("JsAdsListener", "ad load fail: " + error);
    if (listener != null) {
      listener.triggerAdStatus(placement, 0);
    }
  }

  public void onAdClicked() {
    Logger2.log("JsAdsListener", "ad show");
    IntStat.reportEvent(1102, "ox_sdk_ad_click", ReportHelper.buildAdParams(placement, activityList), null);
  }

  public void onAdLoaded() {
    Logger2.log("JsAdsListener", "ad loaded");
    if (listener != null) {
      listener.triggerAdStatus(placement, 1);
    }
  }

    public void onAdImpression() {
        Logger2.log("JsAdsListener", "ad show");
        IntStat.reportEvent(1101, "ox_sdk_ad_imp", ReportHelper.buildAdParams(placement, activityList), null);
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onRewardFailed() {
        Logger2.log("JsAdsListener", "ad onRewardFailed");
        rewarded = false;
    }

    @Override
    public void onRewarded(RewardedVideoAd.RewardItem item) {
        Logger2.log("JsAdsListener", "ad onRewarded");
        rewarded = true;
    }

    @Override
    public void onClosed() {
        Logger2.log("JsAdsListener", "ad onAdClose");
        if (listener != null) {
            if (rewarded) {
                listener.triggerRewardVideo(placement, 1);
            } else {
                listener.triggerRewardVideo(placement, 0);
            }
        }
        // Clearing the flag after each close stops a reward from one ad carrying over to the next
        // ad shown through the same cached listener.
        rewarded = false;
    }

    @Override
    public void onVideoCompleted() {

    }
}
