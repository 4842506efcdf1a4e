/*
 * Parses a line item's extra JSON into its two optional parts.
 */
package com.prirato.strategy.base.lineitem;

import org.json.JSONObject;

/**
 * A line item's extra config ("extra" of its JSON): a feed ad's animation and a rewarded ad's tips.
 */
public class ExtraConfig {
    private AnimationConfig animationConfig;
    private RewardAdTips rewardAdTips;

    /** Never null: a missing object gives no animation and no tips (style 0). */
    public static ExtraConfig fromJson(JSONObject obj) {
        ExtraConfig config = new ExtraConfig();
        if (obj != null) {
            config.animationConfig = AnimationConfig.fromJson(obj.optJSONObject("animation"));
        }
        // The animation is parsed only from a present object and otherwise stays null. The tips
        // always go through RewardAdTips.fromJson, which receives null when obj is null, so what a
        // missing object yields there is up to that method.
        config.rewardAdTips = RewardAdTips.fromJson(obj == null ? null : obj.optJSONObject("reward_tips"));
        return config;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public RewardAdTips getRewardAdTips() {
        return rewardAdTips;
    }
}
