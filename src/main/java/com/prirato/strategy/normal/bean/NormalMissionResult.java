/*
 * Parses the response to a finished task into the prize delta, the running total, the name of the
 * changed asset and the current asset list. The two prize amounts go into mPrizeDelta and
 * mPrizeTotal, which are fields inherited from StrategyMissionResult.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.bean.StrategyMissionResult;
import com.prirato.strategy.base.text3.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完成任务后返回的结果的结构
 */
public class NormalMissionResult extends StrategyMissionResult {

    // delta_asset_name
    public String assetName;

    // asset_info
    public List<NormalAssetStock> assetList = new ArrayList<>();

    /**
     * 解析json返回对应的NormalMissionResult实例
     */
    public static NormalMissionResult fromJson(String json) {
        // Empty input or any parse exception returns null instead of a partial result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalMissionResult result = new NormalMissionResult();
            final JSONObject jsonObject = new JSONObject(json);

            result.assetName = jsonObject.optString("delta_asset_name");
            // Missing amounts default to 0, so a delta of 0 may also mean the key was absent.
            result.mPrizeDelta = jsonObject.optDouble("delta_prize_amount", 0);
            result.mPrizeTotal = jsonObject.optDouble("total_prize_amount", 0);

            final JSONArray thRecords = jsonObject.optJSONArray("asset_info");
            if (null != thRecords) {
                final int size = thRecords.length();
                for (int i = 0; i < size; ++i) {
                    final JSONObject item = thRecords.getJSONObject(i);
                    final NormalAssetStock record = NormalAssetStock.fromJson(item.toString());
                    // Entries that NormalAssetStock.fromJson cannot parse are skipped, so
                    // assetList holds no null elements. A non-object element still fails the whole
                    // parse through getJSONObject.
                    if (null != record) {
                        result.assetList.add(record);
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
        return assetList;
    }

    public String getAssetName() {
        return assetName;
    }



    @Override
    public String toString() {
        // Prints the asset name and both amounts; assetList is not included.
        final StringBuilder builder = ToStringHelper.newBuilder("StrategyMissionResult { mAssetName='");
        ToStringHelper.appendAll(builder, assetName, '\'', " mPrizeDelta='");
        return builder.append(mPrizeDelta).append('\'').append(", mPrizeTotal='").append(mPrizeTotal).append('\'')
                .append('}').toString();
    }

}
