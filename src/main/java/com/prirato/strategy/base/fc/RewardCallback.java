package com.prirato.strategy.base.fc;

/**
 * The app's listener for an AdMob rewarded ad; its holder keeps no calls to it.
 */
public interface RewardCallback {
}
