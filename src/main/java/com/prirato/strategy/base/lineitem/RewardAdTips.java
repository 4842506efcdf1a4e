/*
 * Holds reward-ad tip settings read from JSON: a style id, a description and a list built by
 * splitting a comma-separated string.
 */
package com.prirato.strategy.base.lineitem;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class RewardAdTips {

    public int styleId;
    public String styleDesc = "";
    public List<String> whiteList;

    public int getStyleId() {
        return styleId;
    }

    public String getStyleDesc() {
        return styleDesc;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    @Override
    public String toString() {
        return "RewardAdTips{" +
                "mStyleId='" + styleId + '\'' +
                ", mStyleDesc='" + styleDesc + '\'' +
                ", mWhiteList=" + whiteList +
                '}';
    }

    public static RewardAdTips fromJson(JSONObject obj) {
        RewardAdTips inst = new RewardAdTips();
        if (obj != null) {
            inst.styleId = obj.optInt("id", 0);
            inst.styleDesc = obj.optString("desc");
            // A missing "nws" becomes "", which splits into a single empty string rather than an
            // empty list. Arrays.asList gives a fixed-size list, and whiteList stays null when obj
            // is null.
            String[] nwn = obj.optString("nws").split(",");
            inst.whiteList = Arrays.asList(nwn);
        }
        return inst;
    }
}
