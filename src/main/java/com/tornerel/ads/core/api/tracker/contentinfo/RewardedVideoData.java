/*
 * AdContentInfo for rewarded video ads, with no fields of its own.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

public class RewardedVideoData extends AdContentInfo {
}
