/*
 * Parses a server response holding a user's asset balances and withdrawal history into one object.
 * fromJson reads the scalar fields first. It then turns each object in asset_info into a
 * NormalAssetStock and each object in withdraw_records into a StrategyWithdrawRecord, appending
 * them in array order. Both lists start empty, so an absent array leaves an empty list rather than
 * null.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.base.text3.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 资产信息和提现记录返回的结构
 */
public class NormalAssetsInfo {

    // uid
    public String uid;

    // strategy_id
    public int strategyId;

    // ab_group
    public String abGroup;

    // ab_id
    public int abId;

    // asset_info
    public List<NormalAssetStock> assetStockList = new ArrayList<>();

    // 提现记录
    public List<StrategyWithdrawRecord> withdrawRecords = new ArrayList<>();

    /**
     * 解析json返回对应的NormalAssetsInfo实例
     */
    public static NormalAssetsInfo fromJson(String json) {
        // Returns null for empty input or for any exception during parsing, which discards
        // everything parsed so far.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalAssetsInfo stockInfo = new NormalAssetsInfo();
            final JSONObject jsonObject = new JSONObject(json);

            // Missing string keys become empty strings and missing int keys become 0 under
            // optString and optInt.
            stockInfo.uid = jsonObject.optString("uid");
            // strategy_id
            stockInfo.strategyId = jsonObject.optInt("strategy_id");
            // ab_group
            stockInfo.abGroup = jsonObject.optString("ab_group");
            // ab_id
            stockInfo.abId = jsonObject.optInt("ab_id");

            // 资产信息，asset_info
            {
                final JSONArray withdrawRecords = jsonObject.optJSONArray("asset_info");
                if (null != withdrawRecords) {
                    final int size = withdrawRecords.length();
                    for (int i = 0; i < size; ++i) {
                        // getJSONObject throws if an element is not an object, such as a number in
                        // the array, and that makes the whole parse return null.
                        final JSONObject item = withdrawRecords.getJSONObject(i);
                        // Each element is serialised again and handed to the element class, so
                        // that class's own empty-input and error rules apply.
                        final NormalAssetStock record = NormalAssetStock.fromJson(item.toString());
                        stockInfo.assetStockList.add(record);
                    }
                }
            }

            // 提现记录，withdraw_records
            {
                final JSONArray withdrawRecords = jsonObject.optJSONArray("withdraw_records");
                if (null != withdrawRecords) {
                    final int size = withdrawRecords.length();
                    for (int i = 0; i < size; ++i) {
                        final JSONObject item = withdrawRecords.getJSONObject(i);
                        final StrategyWithdrawRecord record = StrategyWithdrawRecord.fromJson(item.toString());
                        stockInfo.withdrawRecords.add(record);
                    }
                }
            }
            return stockInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    public String getUid() {
        return uid;
    }

    public int getStrategyId() {
        return strategyId;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public int getAbId() {
        return abId;
    }

    public List<NormalAssetStock> getAssetStockList() {
        return assetStockList;
    }

    /**
     * The getters return the live lists, so changes made by a caller show in this object.
     */
    public List<StrategyWithdrawRecord> getWithdrawRecords() {
        return withdrawRecords;
    }




    @Override
    public String toString() {
        // Only uid, strategyId and abGroup are printed; abId and both lists are left out.
        final StringBuilder builder = ToStringHelper.newBuilder("StrategyInfo { mUid='");
        ToStringHelper.appendAll(builder, uid, '\'', ", mStrategyId='");
        return builder.append(strategyId).append('\'').append(", mTestGroup='").append(abGroup).append('\'')
                .append('}').toString();
    }

}
