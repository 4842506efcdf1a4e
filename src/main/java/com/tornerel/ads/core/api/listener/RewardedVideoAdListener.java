/*
 * Adds rewarded video events to AdListener: a reward granted with its item or refused, and video
 * start and finish.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

public interface RewardedVideoAdListener extends AdListener {
    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed();

    void onVideoStarted();

    void onVideoCompleted();
}
