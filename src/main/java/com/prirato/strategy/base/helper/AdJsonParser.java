/*
 * Converts each usable JSON entry of the list into a ReserveInfo and hands it to the
 * ReserveManager singleton, in list order.
 */
package com.prirato.strategy.base.helper;

import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.stats2.ReserveInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the portal's reservation list (handlers.PortalJsHandler.updateConfig): one entry per app,
 * under the keys PortalJsHandler.getJsonArray writes (package_name, md5sum, cid, ad_id), each kept
 * in ReserveManager. Entries without a package are skipped.
 */
public class AdJsonParser {

    public static void parse(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects, or whose package_name is missing or empty, are
            // dropped.
            if (json == null || json.optString("package_name").isEmpty()) {
                continue;
            }
            ReserveInfo info = new ReserveInfo();
            info.pkg = json.optString("package_name");
            // md5sum stays null when absent, while cid and ad_id fall back to an empty string.
            info.md5sum = json.optString("md5sum", null);
            info.creativeId = json.optString("cid");
            info.adId = json.optString("ad_id");
            ReserveManager.getInstance().add(info);
        }
    }
}
