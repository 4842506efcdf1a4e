/*
 * Parses one asset from a JSON string. Empty input or unparseable JSON returns null, and missing
 * keys fall back to an empty name and a rate of 0.
 */
package com.prirato.strategy.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 策略中的一种资产及其兑换比例
 */
public class StrategyAsset {

    // asset_name
    public String assetName;
    // exchange_rate
    public double exchangeRate;

    public static StrategyAsset fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final StrategyAsset asset = new StrategyAsset();
            final JSONObject jsonObject = new JSONObject(json);
            asset.assetName = jsonObject.optString("asset_name");
            // The 0 default also covers a non-numeric exchange_rate, so a rate of 0 cannot be told
            // apart from a missing one.
            asset.exchangeRate = jsonObject.optDouble("exchange_rate", 0);
            return asset;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAssetName() {
        return assetName;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }
}
