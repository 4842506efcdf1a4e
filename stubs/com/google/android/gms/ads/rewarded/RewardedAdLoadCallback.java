package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' rewarded load callback; its events do nothing unless overridden.
 */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }
}
