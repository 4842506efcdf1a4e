package com.prirato.toolbox.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/** A piggy bank the user can claim. */
public class PiggyBank {

    public int piggyBankId;
    public double prizeAmount;
    public long updateTimeMS;

    public static PiggyBank fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PiggyBank bank = new PiggyBank();
            bank.piggyBankId = object.optInt("id");
            bank.prizeAmount = object.optDouble("prize_amount", 0);
            bank.updateTimeMS = object.optLong("update_time");
            return bank;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
