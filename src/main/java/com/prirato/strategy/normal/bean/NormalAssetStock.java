/*
 * Holds one asset entry parsed from a JSON object: an asset name and an amount. fromJson fills the
 * fields and the getters return them as stored.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.text3.ToStringHelper;

import org.json.JSONObject;

/**
 * 奖励信息的结构
 */
public class NormalAssetStock {

    // asset_name
    public String assetName;
    // prize_amount
    public double assetAmount;


    /**
     * 解析json返回对应的NormalAssetStock实例
     */
    public static NormalAssetStock fromJson(String json) {
        // Empty or null input and malformed JSON both return null. A missing asset_name becomes an
        // empty string and a missing prize_amount becomes 0.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalAssetStock assetStock = new NormalAssetStock();
            final JSONObject jsonObject = new JSONObject(json);

            // 资产名称，asset_name
            assetStock.assetName = jsonObject.optString("asset_name");
            // 奖励金额，prize_amount
            assetStock.assetAmount = jsonObject.optDouble("prize_amount", 0);
            return assetStock;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getAssetName() {
        return assetName;
    }

    public double getAssetAmount() {
        return assetAmount;
    }



    @Override
    public String toString() {
        final StringBuilder builder = ToStringHelper.newBuilder("NormalAssetStock { mAssetName='");
        ToStringHelper.appendAll(builder, assetName, '\'', ", mAssetAmount='");
        // The amount is appended with StringBuilder's double formatting, so an amount of 2 prints
        // as 2.0.
        return builder.append(assetAmount).append('\'').append('}').toString();
    }

}
