/*
 * Static helpers shared by the click path that keep no state between calls. A null task or ad is
 * skipped, and null strings become empty strings in the JSON.
 */
package com.prirato.strategy.base.adaction;

import com.prirato.strategy.base.ad2.AdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers around an action's outcome: the ad's click count, the click's report data and the codes
 * the click stats carry.
 */
public class ActionResult2 {
    /**
     * 1 and 2 are separate bits, so of() can OR them together.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_CLICK = 2;

    /** An action handled the task: its ad counts one more click. */
    public static void onActionHandled(TaskInfo taskInfo) {
        if (taskInfo != null) {
            markClicked(taskInfo.ad);
        }
    }

    public static void markClicked(AdData adData) {
        if (adData != null) {
            adData.countClick();
        }
    }

    /** What ClickReporter keeps of a click that opens the store: ad, package, click info, URL. */
    public static JSONObject buildClickData(AdData adData, String clickInfo, String url) {
        JSONObject data = new JSONObject();
        try {
            if (adData != null) {
                data.put("ad_id", adData.getAdId());
                data.put("placement_id", adData.getSourceTag());
                // "pkg" is an empty string when the ad has no product info, so the key is present
                // whenever an ad is given.
                data.put("pkg", adData.getProductInfo() == null ? "" : adData.getProductInfo().getPackageName());
            }
            data.put("click_info", clickInfo == null ? "" : clickInfo);
            data.put("url", url == null ? "" : url);
            // The moment the data is built, in epoch milliseconds.
            data.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // keys are plain strings
        }
        return data;
    }

    /**
     * The click stats' trigger code: the executor's handler type (1 deep link, 2 action, 3 last
     * resort, 4 app) when it ran one, else the ad's own action type, else fallback.
     */
    public static int resolveActionType(int handlerType, int adActionType, int fallback) {
        // The first positive code wins, handler before ad. For example, handler 0, ad 3 and
        // fallback -1 give 3, while handler 0 and ad 0 give -1.
        if (handlerType > 0) {
            return handlerType;
        }
        return adActionType > 0 ? adActionType : fallback;
    }

    /** A video card's result as one code: complete and/or clicked (bit flags). */
    public static int of(boolean isComplete, boolean isClick) {
        // The bits combine: complete and clicked gives 1|2 = 3, and neither gives 0, so a caller
        // can test each one with a mask.
        return (isComplete ? RESULT_COMPLETE : RESULT_NONE) | (isClick ? RESULT_CLICK : RESULT_NONE);
    }
}
