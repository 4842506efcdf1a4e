/*
 * Stores an advance-info setting with four offline placements and a priority list, then checks the
 * order of MadsConfig.getOfflinePosIdsConfig. Placements 5, 3 and 7 have windows from a minute ago
 * to a minute ahead. Placement 9 opens a minute from now, so it is dropped. 7 and 3 follow the
 * priority list's order, and 5 comes after them.
 */
package com.prirato.strategy.base.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Which placements the preload asks for: those whose offline window holds now, priority ones first. */
@RunWith(RobolectricTestRunner.class)
public class MadsConfigTest {

    private static JSONObject offlineAd(long posId, long start, long end) throws Exception {
        return new JSONObject().put("pos_id", posId)
                .put("ranges", new JSONArray().put(new JSONObject().put("start", start).put("end", end)));
    }

    @Test
    public void offlinePlacementsInTheirWindowPriorityFirst() throws Exception {
        AppGlobals.initContext(RuntimeEnvironment.getApplication());
        // the SDK keeps the first context it is handed; the settings go where MadsConfig reads them
        Context context = AppGlobals.getContext();
        // Shared-preferences storage is installed first, so the value written below is read back
        // from the same store.
        SettingsProxy.setStore(new PrefsSettingsStore());
        // Window bounds are in seconds, so the current time in milliseconds is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        JSONArray ads = new JSONArray()
                .put(offlineAd(5, now - 60, now + 60))
                .put(offlineAd(3, now - 60, now + 60))
                .put(offlineAd(9, now + 60, now + 120))
                .put(offlineAd(7, now - 60, now + 60));
        // offline_ads is nested as a JSON string, not an array. The priority ids are strings while
        // pos_id values are numbers, and the result comes back as strings.
        SettingsProxy.putString(context, "ad_advance_info", new JSONObject()
                .put("offline_ads", ads.toString())
                .put("priority_adids", new JSONArray().put("7").put("3")).toString());

        assertEquals(Arrays.asList("7", "3", "5"), MadsConfig.getOfflinePosIdsConfig());
    }
}
