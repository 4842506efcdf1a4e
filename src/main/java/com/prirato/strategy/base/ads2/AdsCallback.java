/*
 * Receives close, reward, reward-failure and video start and completion events from ad listeners.
 */
package com.prirato.strategy.base.ads2;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

public interface AdsCallback {
    void onClosed();
    void onRewarded(RewardedVideoAd.RewardItem rewardItem);
    void onVideoCompleted();
    void onVideoStarted();
    void onRewardFailed();

}
