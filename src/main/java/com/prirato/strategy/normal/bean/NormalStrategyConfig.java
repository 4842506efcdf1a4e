/*
 * Parses a strategy configuration response, taking every field from the object under "strategy".
 * The scalar settings go into fields inherited from StrategyConfig, and default_asset_infos
 * becomes a NormalMissionInfo. Each object in default_withdraw_conf.tasks becomes a
 * NormalStrategyWithdrawTask, appended in array order.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import com.prirato.strategy.base.bean.StrategyConfig;
import com.prirato.strategy.base.text3.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置   默认任务信息  返回的结构
 */
public class NormalStrategyConfig extends StrategyConfig {

    // default_asset_infos
    public NormalMissionInfo missionTaskInfo;

    // default_withdraw_conf
    public List<NormalStrategyWithdrawTask> withdrawTaskList = new ArrayList<>();

    /**
     * 解析json返回对应的NormalStrategyConfig实例
     */
    public static NormalStrategyConfig fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final NormalStrategyConfig config = new NormalStrategyConfig();
            final JSONObject jsonObject = new JSONObject(json);
            // strategy is required. When it is absent, optJSONObject returns null and the first
            // optInt below throws NullPointerException, which the catch turns into a null result.
            final JSONObject strategy = jsonObject.optJSONObject("strategy");

            // Absent keys inside strategy default to 0 or an empty string. The times such as
            // start_time are kept as raw strings and may be empty.
            config.mId = strategy.optInt("id");
            config.mStrategyId = strategy.optInt("strategy_id");
            config.mAbId = strategy.optInt("ab_id");
            config.mAbGroup = strategy.optString("ab_group");
            config.mVersion = strategy.optString("strategy_version");
            config.mStrategyType = strategy.optInt("strategy_type");
            config.mName = strategy.optString("name");
            config.mBeginTime = strategy.optString("start_time");
            config.mEndTime = strategy.optString("end_time");
            config.mAppId = strategy.optString("app_id");
            config.mPayRemark = strategy.optString("pay_remark");

            // default_asset_infos and default_withdraw_conf must both be present objects, for the
            // same reason as strategy. A null from optJSONObject fails on toString or
            // optJSONArray, and the whole config becomes null.
            config.missionTaskInfo = NormalMissionInfo.fromJson(strategy.optJSONObject("default_asset_infos").toString());
            final JSONObject defaultWithdraw = strategy.optJSONObject("default_withdraw_conf");
            final JSONArray fishToHunter = defaultWithdraw.optJSONArray("tasks");
            // Only the tasks array is optional; without it withdrawTaskList stays empty.
            if (null != fishToHunter) {
                final int size = fishToHunter.length();
                for (int i = 0; i < size; ++i) {
                    // A non-object element makes getJSONObject throw, which ends the parse with
                    // null.
                    final JSONObject item = fishToHunter.getJSONObject(i);
                    final NormalStrategyWithdrawTask task = NormalStrategyWithdrawTask.fromJson(item.toString());
                    config.withdrawTaskList.add(task);
                }
            }
            return config;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public NormalMissionInfo getMissionTaskInfo() {
        return missionTaskInfo;
    }

    public List<NormalStrategyWithdrawTask> getWithdrawTaskList() {
        return withdrawTaskList;
    }




    @Override
    public String toString() {
        // Prints the id, version, type, name, time range, app id, pay remark and mission info.
        // strategyId, abId, abGroup and the withdraw tasks are left out.
        final StringBuilder builder = ToStringHelper.newBuilder("StrategyConfig { mId='");
        builder.append(mId);
        builder.append('\'');
        builder.append(", mVersion='");
        ToStringHelper.appendAll(builder, mVersion, '\'', ", mStrategyType='");
        builder.append(mStrategyType);
        builder.append('\'');
        builder.append(", mName='");
        ToStringHelper.appendAll(builder, mName, '\'', ", mBeginTime='");
        ToStringHelper.appendAll(builder, mBeginTime, '\'', ", mEndTime='");
        ToStringHelper.appendAll(builder, mEndTime, '\'', ", mAppId='");
        ToStringHelper.appendAll(builder, mAppId, '\'', ", mPayRemark='");
        ToStringHelper.appendAll(builder, mPayRemark, '\'', ", mMissionTaskInfo='");
        return builder.append(missionTaskInfo).append('\'').append('}').toString();
    }

}
