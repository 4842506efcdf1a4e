/*
 * Checks that a stats event logged through StatsHelper reaches the stub stats server with its
 * params and a value of 0. The stub is started at the SERVER_URL from the app's meta-data, and
 * AppGlobals gets the context before any event is logged.
 */
package com.prirato.strategy.base.sanstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.StatsRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.device2.AppGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatsHelperTest {

    /** An event goes StatsHelper → StatsManager → the default channel → StatsSdk, and the app's exit uploads it. */
    @Test
    public void eventReachesTheStatsServerOnAppDestroy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        AppGlobals.initContext(context);
        HashMap<String, String> info = new HashMap<>();
        info.put("pkg_name", "com.example.game");
        StatsHelper.onEvent(context, "Start_AppMarket", info);

        JSONObject got = null;
        // onAppDestroy is called on every try, up to 100 tries 50 ms apart, because one upload
        // pass may run before the event is queued. The recorded events are copied to an array so
        // the scan never walks the live collection.
        for (int i = 0; i < 100 && got == null; i++) {
            StatsHelper.onAppDestroy();
            for (JSONObject event : StatsRoutes.statsEvents.toArray(new JSONObject[0])) {
                if ("Start_AppMarket".equals(event.optString("name"))) {
                    got = event;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("the event was uploaded", got != null);
        assertEquals("com.example.game", got.getJSONObject("params").getString("pkg_name"));
        // onEvent was given no value, and the server sees 0.
        assertEquals(0L, got.getLong("value"));
    }
}
