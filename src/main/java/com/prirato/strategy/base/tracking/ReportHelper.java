/*
 * Sends one install-promotion stats event for a package, under the event name the caller gives,
 * with its fields in a fixed order.
 */
package com.prirato.strategy.base.tracking;

import com.prirato.strategy.base.db.AdRecord;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reports an install-promotion event of a downloaded package through the stats channel: the event
 * name, the package, its version and file, and the ad it came from when there is a record.
 */
public class ReportHelper {
    public static void report(AppInfo appInfo, String event, boolean promoted, AdRecord record) {
        // LinkedHashMap keeps the keys in the order they were put, so anything that walks the map
        // sees pkg_name first.
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put("pkg_name", appInfo.getPackageName());
        info.put("version_code", String.valueOf(appInfo.getVersionCode()));
        info.put("file_size", String.valueOf(appInfo.getFileSize()));
        info.put("promoted", String.valueOf(promoted));
        // Without a record the ad keys are left out; with one, its adId and extra are put even
        // when they are null.
        if (record != null) {
            info.put("ad_id", record.adId);
            info.put("extra", record.extra);
        }
        StatsHelper.onEvent(AppGlobals.getContext(), event, info);
    }
}
