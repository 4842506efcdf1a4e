/*
 * Collects the parts of a scene page as they arrive and serializes them for the page with toJson.
 * The flags are plain fields that callers set, except closed, which only close sets here.
 */
package com.prirato.strategy.base.adinfo;

import org.json.JSONObject;

/**
 * A scene's data for its page: the fission parts (activity info, gifts, the user's exchange, sign-in record) and
 * the config's times, activity id, rules and fission JSON. Each flag marks one part as arrived; closed marks the
 * country code as settled.
 */
public class GameInfo {
    public JSONObject activityInfo;
    public JSONObject giftInfo;
    public JSONObject exchange;
    public JSONObject signInRecord;
    public JSONObject fission;
    public JSONObject customServices;
    public String startTime;
    public String endTime;
    public String activityId;
    public String rules;

    public boolean showRules;
    public boolean needLogin;
    public boolean rewarded;
    public boolean enabled;
    public boolean finished;
    public boolean closed;

    public void close() {
        closed = true;
    }

    /**
     * Writes only these nine fields; customServices and the flags never reach the JSON.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a part that has not arrived is left out of the object
            // rather than written as null.
            json.putOpt("activityInfo", activityInfo);
            json.putOpt("giftInfo", giftInfo);
            json.putOpt("exchange", exchange);
            json.putOpt("signInRecord", signInRecord);
            json.putOpt("startTime", startTime);
            json.putOpt("endTime", endTime);
            json.putOpt("activityId", activityId);
            json.putOpt("rules", rules);
            json.putOpt("fission", fission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
