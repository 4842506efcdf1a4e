/*
 * Builds insertion-ordered maps for show and click events of the no-network reminder and passes
 * them to the shared stats helper through onEvent, which also writes a debug log line. Both
 * reporters take the context from AppGlobals and turn any Exception into a warning log, so the
 * caller never sees it.
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;

import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.Logger2;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 无网提示相关上报
 */

public class OfflineNetStats {
    /**
     * Forwards first and logs afterwards, so if StatsHelper throws, no debug line is written and
     * the exception reaches the reporter's catch block.
     */
    public static void onEvent(Context context,String key, HashMap<String, String> hashMap) {
        StatsHelper.onEvent(context, key, hashMap);
        Logger2.debug("MadsStatsEx", "#onEvent[" + key + "] " + hashMap.toString());
    }

    public static void statsOfflineNetGuideShow(String toastID,String scenes, String place, String reqId, int style){
        try {
            // LinkedHashMap keeps insertion order, so the logged map lists fields in the order
            // they are put.
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("toastid", toastID);
            hashMap.put("pid",scenes);
            hashMap.put("",place);
            hashMap.put("creativeid",reqId);
            // Concatenation with an empty string turns the int into its decimal text, for example
            // style 2 becomes "2".
            hashMap.put("source","" + style);
            onEvent(AppGlobals.getContext(), "Mads_ToatRemindNetShow", hashMap);
        } catch (Exception e) {
            Logger2.warn("MadsStatsEx", "statsOfflineNetGuideShow error : " + e.getMessage());
        }
    }

    public static void statsOfflineNetGuideClick(String toastID,String scenes, String place, String reqId,int op, int style){
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("toastid", toastID);
            hashMap.put("pid",scenes);
            hashMap.put("",place);
            hashMap.put("creativeid",reqId);
            // The op code is sent as decimal text in the same way as style.
            hashMap.put("act","" + op);
            hashMap.put("source","" + style);
            onEvent(AppGlobals.getContext(), "Mads_ToatRemindNetClick", hashMap);
        } catch (Exception e) {
            Logger2.warn("MadsStatsEx", "statsOfflineNetGuideClick error : " + e.getMessage());
        }
    }
}
