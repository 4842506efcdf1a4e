/*
 * Holds a rewarded-ad load callback and a rewarded-ad callback as fields and exposes them through
 * getters. Both are created once per holder, and their reward handler and setListener have empty
 * bodies.
 */
package com.prirato.strategy.base.jc;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prirato.strategy.base.fc.RewardCallback;
import com.prirato.strategy.base.gc.AdCallback;

public class RewardedAdHolder {
    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

    };

    public RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
        }
    };

    public RewardedAdHolder(RewardedAd rewardedAd, RewardCallback callback) {
    }

    /**
     * Returns the same instance on every call.
     */
    public RewardedAdCallback getRewardedCallback() {
        return rewardedCallback;
    }

    /**
     * Returns the same instance on every call.
     */
    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setListener(AdCallback adCallback) {

    }
}
