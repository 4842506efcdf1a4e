/*
 * Turns a JSON object's "asset_info" array into NormalAssetStock entries, parsing each element's
 * text with NormalAssetStock.fromJson.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产转换后返回的结构
 */
public class NormalTransformResult {

    // asset_info
    public List<NormalAssetStock> assetList = new ArrayList<>();

    /**
     * Returns null for empty or malformed input, or when any element is not an object. A missing
     * "asset_info" gives a result whose list is empty.
     */
    public static NormalTransformResult fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalTransformResult result = new NormalTransformResult();
            final JSONArray stocks = new JSONObject(json).optJSONArray("asset_info");
            if (null != stocks) {
                for (int i = 0; i < stocks.length(); ++i) {
                    final NormalAssetStock stock = NormalAssetStock.fromJson(stocks.getJSONObject(i).toString());
                    // Stocks that NormalAssetStock.fromJson rejects are skipped.
                    if (null != stock) {
                        result.assetList.add(stock);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<NormalAssetStock> getAssetList() {
        // Returns the live list, not a copy.
        return assetList;
    }
}
