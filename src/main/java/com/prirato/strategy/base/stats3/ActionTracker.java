/*
 * Builds one "App_Action" stats event for an app: its package name and the action, then every
 * extra turned into text. The event is sent with the app-wide Context.
 */
package com.prirato.strategy.base.stats3;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reports an action taken on an app (e.g. opening it), with the app's extras. */
public class ActionTracker {

    public static void track(AppInfo appInfo, String action) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("pkg_name", appInfo.getPackageName());
        data.put("action", action);
        // Extras are added after the two fixed keys, so an extra named "pkg_name" or "action"
        // replaces them. String.valueOf turns a null value into the text "null".
        if (appInfo.extras != null) {
            for (Map.Entry<String, Object> entry : appInfo.extras.entrySet()) {
                data.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StatsHelper.onEvent(AppGlobals.getContext(), "App_Action", data);
    }
}
