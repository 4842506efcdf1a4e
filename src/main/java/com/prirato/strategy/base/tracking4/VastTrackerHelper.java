/*
 * Sends one request per non-empty url in the list through JsonRequestHelper2. Each request gets
 * its own VastTrackCallback, so a failed url can be cached. A null list does nothing.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.network2.JsonRequestHelper2;
import com.prirato.strategy.base.util2.Logger2;

import java.util.List;

public final class VastTrackerHelper {

    public static void sendTrackers(Context context, List<String> list) {
        if (list == null) {
            return;
        }
        for (String str : list) {
            // Null or empty entries are skipped without stopping the loop.
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str)) {
                continue;
            }
            Logger2.debug("VastTrackerHelper", "the url is " + str);
            JsonRequestHelper2.getJson(str, null, new VastTrackCallback(context, str));
        }
    }
}
