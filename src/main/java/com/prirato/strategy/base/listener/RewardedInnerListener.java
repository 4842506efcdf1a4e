/*
 * Callback contract for rewarded playback by line item id: a granted reward with its item, a
 * reward not granted, and video start and end.
 */
package com.prirato.strategy.base.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * A rewarded line item's video and reward events.
 */
public interface RewardedInnerListener {
    void onRewarded(String lineItemId, RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed(String lineItemId);

    void onVideoStarted(String lineItemId);

    void onVideoCompleted(String lineItemId);
}
