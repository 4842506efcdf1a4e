/*
 * Holds a load callback and a reward callback for rewarded ads, each created once per instance.
 * The getters expose them so a caller can register them with the ad SDK.
 */
package com.prirato.strategy.base.mc;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prirato.strategy.base.fc.RewardCallback;
import com.prirato.strategy.base.gc.AdCallback;

public class RewardedAdLoader {
    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
    };
    public RewardedAdCallback rewardCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem reward) {
        }
    };

    public RewardedAdLoader(RewardedAd rewardedAd, RewardCallback callback) {
    }

    /**
     * Every call returns the same instance, so registering it more than once shares a single
     * callback object.
     */
    public RewardedAdCallback getRewardCallback() {
        return rewardCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setListener(AdCallback listener) {
    }
}
