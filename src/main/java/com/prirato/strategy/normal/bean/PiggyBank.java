/*
 * Reads a piggy bank object into an integer id, a double prize amount and a long update time.
 */
package com.prirato.strategy.normal.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 存钱罐
 */
public class PiggyBank {

    // id
    public int piggyBankId;
    // prize_amount
    public double prizeAmount;
    // update_time
    public long updateTimeMS;

    /**
     * Returns null for empty input or text that is not a JSON object. Missing keys become 0, so
     * "{}" gives id 0, amount 0.0 and time 0.
     */
    public static PiggyBank fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final PiggyBank bank = new PiggyBank();
            final JSONObject jsonObject = new JSONObject(json);
            bank.piggyBankId = jsonObject.optInt("id");
            bank.prizeAmount = jsonObject.optDouble("prize_amount", 0);
            // The time is stored as sent, with no unit conversion.
            bank.updateTimeMS = jsonObject.optLong("update_time");
            return bank;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getPiggyBankId() {
        return piggyBankId;
    }

    public double getPrizeAmount() {
        return prizeAmount;
    }

    public long getUpdateTimeMS() {
        return updateTimeMS;
    }
}
