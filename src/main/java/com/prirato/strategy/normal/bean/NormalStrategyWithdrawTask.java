/*
 * Reads one task object of the withdraw config into public fields: a string id and asset name,
 * integer frequency and frequency type, and double cost and reward amounts.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 提现任务的配置(default_withdraw_conf.tasks)
 */
public class NormalStrategyWithdrawTask {

    // id
    public String id;
    // frequency
    public int frequency;
    // frequency_type
    public int frequencyType;
    // asset_name
    public String assetName;
    // cost_assets
    public double costAssets;
    // reward_amount
    public double rewardAmount;

    /**
     * Returns null only for empty input or text that is not a JSON object. Missing keys default to
     * "" for strings and 0 for numbers, so "{}" gives a task holding only defaults.
     */
    public static NormalStrategyWithdrawTask fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalStrategyWithdrawTask task = new NormalStrategyWithdrawTask();
            final JSONObject jsonObject = new JSONObject(json);
            task.id = jsonObject.optString("id");
            // optInt also accepts numeric strings and truncates decimals; "frequency": 2.9 gives 2
            // and "3" gives 3.
            task.frequency = jsonObject.optInt("frequency");
            task.frequencyType = jsonObject.optInt("frequency_type");
            task.assetName = jsonObject.optString("asset_name");
            // Text that is not a number falls back to 0, so "cost_assets": "abc" gives 0.0.
            task.costAssets = jsonObject.optDouble("cost_assets", 0);
            task.rewardAmount = jsonObject.optDouble("reward_amount", 0);
            return task;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public String getAssetName() {
        return assetName;
    }

    public double getCostAssets() {
        return costAssets;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }
}
