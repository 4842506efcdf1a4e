/*
 * Adds show(Activity), which forwards to showRewardedVideo with null, and RewardItem, an immutable
 * pair of a label and an amount.
 */
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.prirato.strategy.base.adapter.RewardedVideoStrategy;

/**
 * The public rewarded video: its loader (adapter.RewardedVideoStrategy) under the API's name.
 */
public class RewardedVideoAd extends RewardedVideoStrategy {
    public RewardedVideoAd(Context context) {
        super(context);
    }

    public void show(Activity activity) {
        showRewardedVideo(activity, null);
    }

    /**
     * What a watched video earns: a name and an amount.
     */
    public static class RewardItem {
        private final String label;
        private final int amount;

        public RewardItem(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        public String getLabel() {
            return label;
        }

        public int getAmount() {
            return amount;
        }

        /**
         * Prints the label, a colon and the amount; for example, label "coins" with amount 5 gives
         * "coins: 5".
         */
        @Override
        public String toString() {
            return label + ": " + amount;
        }
    }
}
