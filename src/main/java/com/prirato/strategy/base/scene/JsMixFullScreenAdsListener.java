/*
 * JsAdsManager chooses this listener for ad orders 2 and 6. It ignores the reward callbacks, so
 * closing the ad always reports 1 to triggerRewardVideo, whether or not a reward was granted.
 */
package com.prirato.strategy.base.scene;

import android.content.Context;

import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.handler.Logger2;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;

import java.util.ArrayList;

public class JsMixFullScreenAdsListener extends JsAdsListener {

  public JsMixFullScreenAdsListener(Context context, JsHandlerImpl listener, String placement,
      ArrayList<AdResource> activityList) {
    super(context, listener, placement, activityList);
  }

  /**
   * The inherited rewarded flag is neither read nor reset here.
   */
  @Override public void onClosed() {
    Logger2.log("JsMixFullScreenAdsListener", "ad onAdClose");
    if (listener != null) {
      listener.triggerRewardVideo(placement, 1);
    }
  }

  @Override
  public void onVideoCompleted() {

  }

  @Override
  public void onVideoStarted() {

  }

  @Override
  public void onRewardFailed() {

  }

  @Override
  public void onRewarded(RewardedVideoAd.RewardItem item) {

  }
}
