package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' rewarded ad: only the type its holder is handed.
 */
public class RewardedAd {
}
