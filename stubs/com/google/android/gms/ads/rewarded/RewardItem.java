package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' earned reward: only the type a rewarded callback is handed.
 */
public interface RewardItem {
}
