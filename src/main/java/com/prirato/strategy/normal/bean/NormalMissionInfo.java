/*
 * Turns a JSON object's "assets" array into StrategyAsset entries, parsing each element with
 * StrategyAsset.fromJson. toString lists each asset's name and exchange rate.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.bean.StrategyAsset;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略的默认资产信息(default_asset_infos)
 */
public class NormalMissionInfo {

    // assets
    public List<StrategyAsset> strategyAssetList = new ArrayList<>();

    /**
     * Returns null for empty or malformed input, and also when any element is not an object,
     * because getJSONObject then throws. A missing "assets" key gives an info whose list is empty.
     */
    public static NormalMissionInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalMissionInfo info = new NormalMissionInfo();
            final JSONArray assets = new JSONObject(json).optJSONArray("assets");
            if (null != assets) {
                for (int i = 0; i < assets.length(); ++i) {
                    // The element is turned back into text because StrategyAsset.fromJson parses a
                    // string.
                    final StrategyAsset asset = StrategyAsset.fromJson(assets.getJSONObject(i).toString());
                    // Elements that StrategyAsset.fromJson rejects are dropped, so the list may be
                    // shorter than the array.
                    if (null != asset) {
                        info.strategyAssetList.add(asset);
                    }
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<StrategyAsset> getStrategyAssetList() {
        // Returns the live list, so callers' changes affect this object.
        return strategyAssetList;
    }

    @Override
    public String toString() {
        // Each entry is followed by a space, so two assets print as "NormalMissionInfo {
        // mAssets=[a:1.0 b:2.0 ]}".
        final StringBuilder builder = new StringBuilder("NormalMissionInfo { mAssets=[");
        for (StrategyAsset asset : strategyAssetList) {
            builder.append(asset.getAssetName()).append(':').append(asset.getExchangeRate()).append(' ');
        }
        return builder.append("]}").toString();
    }
}
