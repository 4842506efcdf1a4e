/*
 * Triggers a click on a hand-built ad whose one click tracker points at the stub server. It then
 * waits for two things: the stub's track route must record the ev=attribution-click hit, and a
 * Mads_TrackerUrl stats event must be uploaded. Each wait pass calls StatsHelper.onAppDestroy to
 * push queued stats, so the stat can only appear after such a call. The final asserts check the
 * stat's type, its result, and that its host equals the stub server's host.
 */
package com.prirato.strategy.base.tracking3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.StatsRoutes;
import com.prirato.server.StubServer;
import com.prirato.server.TrackRoutes;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad attribution pings: a Mads ad's click (ActionTrigger → AdTracker) sends its click trackers
 * through AttributionTracker with the device's user agent, and each ping's outcome is reported as
 * Mads_TrackerUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTrackerTest {

    @Test
    public void aClickSendsItsTrackerAndReportsTheOutcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        String server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        // The ad gets creative JSON, action type 2, a landing page and package info. The click
        // tracker's ev query value is how its hit is picked out of TrackRoutes.hits.
        AdData ad = new AdData(new JSONObject().put("creative", "{\"format\":\"image\"}"), false, false);
        ad.actionType = 2;
        ad.landingPage = "https://example.com/landing";
        ad.productInfo = new AdPackageInfo(new JSONObject().put("package_name", "com.example.game")
                .put("download_url", "https://example.com/game.apk"));
        ad.addClickTrack(server + "/track/v1/hit?ev=attribution-click");

        new ActionTrigger(ad, null).trigger(app, "native");
        // Idling the main looper runs any work the trigger posted to it before polling starts.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject hit = null;
        JSONObject stat = null;
        // This allows up to 100 passes 50 ms apart, ending once both the hit and the stat are
        // found. A later match overwrites an earlier one.
        for (int i = 0; i < 100 && (hit == null || stat == null); i++) {
            for (JSONObject h : TrackRoutes.hits) {
                if ("attribution-click".equals(h.optString("ev"))) {
                    hit = h;
                }
            }
            StatsHelper.onAppDestroy();
            for (JSONObject event : StatsRoutes.statsEvents.toArray(new JSONObject[0])) {
                if ("Mads_TrackerUrl".equals(event.optString("name"))) {
                    stat = event;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("the click tracker was hit", hit != null);
        assertTrue("the ping's outcome was reported", stat != null);
        JSONObject params = stat.getJSONObject("params");
        assertEquals("CLICK", params.getString("type"));
        assertEquals("success", params.getString("result"));
        // The reported host must equal the host part of SERVER_URL, without scheme or port.
        assertEquals(android.net.Uri.parse(server).getHost(), params.getString("host"));
    }
}
