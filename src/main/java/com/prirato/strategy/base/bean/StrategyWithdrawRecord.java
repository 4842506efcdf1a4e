/*
 * Parses one withdraw record from a JSON string. Empty text or bad JSON gives null, and missing
 * keys give empty strings or zeros.
 */
package com.prirato.strategy.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class StrategyWithdrawRecord {

    // task_id
    public String mWithdrawTaskId;
    // status
    public int mStatus;
    // cash_amount
    public double mCashAmount;
    // request_day
    public String mRequestDay;

    public static StrategyWithdrawRecord fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final StrategyWithdrawRecord record = new StrategyWithdrawRecord();
            final JSONObject jsonObject = new JSONObject(json);
            record.mWithdrawTaskId = jsonObject.optString("task_id");
            // optInt yields 0 for a missing or non-numeric status, so an unknown status also reads
            // as 0.
            record.mStatus = jsonObject.optInt("status");
            record.mCashAmount = jsonObject.optDouble("cash_amount", 0);
            // Kept as the string that was sent; nothing here parses it into a date.
            record.mRequestDay = jsonObject.optString("request_day");
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public double getCashAmount() {
        return mCashAmount;
    }

    public String getRequestDay() {
        return mRequestDay;
    }
}
