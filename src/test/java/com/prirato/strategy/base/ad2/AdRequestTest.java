/*
 * The server holds two ads for placement 501 and none for 502, and the request asks for 1 ad with
 * request id r-1. request returns the response body directly, while a failure is reported through
 * the listener's onFailure. The test checks that only the first ad comes back, tagged with its
 * placement, its cache type and the request id.
 */
package com.prirato.strategy.base.ad2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.AdRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.device2.AppGlobals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Mads ad request for some placements, answered by the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void requestReturnsThePlacementsAdsUpToTheCount() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(context);
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        AdRoutes.define("501", new JSONObject().put("view_id", "v1"));
        // A second ad for 501, so the count of 1 is what keeps it out of the answer.
        AdRoutes.define("501", new JSONObject().put("view_id", "v2"));
        Map<String, String> types = new LinkedHashMap<>();
        // LinkedHashMap keeps each placement's cache type value in insertion order.
        types.put("501", CacheType.OFFLINE.getValue());
        types.put("502", CacheType.CACHE.getValue());
        final String[] failure = {null};

        // request returns the body itself, so it can be checked at once; onResponse is left empty.
        String body = new AdRequest.Builder(context, Arrays.asList("501", "502"), types)
                .setAdType(AdRequestType.ADVANCE.getValue()).setAdLoadCount(1).setRequestId("r-1").build()
                .request(new RequestListener() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onFailure(String type, String errorMessage) {
                        failure[0] = type;
                    }
                });

        assertEquals(null, failure[0]);
        JSONArray ads = new JSONObject(body).getJSONArray("ads");
        assertEquals(1, ads.length());
        JSONObject ad = ads.getJSONObject(0);
        // Only v1, the first ad defined, comes back; 502 has no ads and adds none.
        assertEquals("v1", ad.getString("view_id"));
        assertEquals("501", ad.getString("pos_id"));
        // pos_type carries the OFFLINE cache type given for 501, and request_id repeats r-1.
        assertEquals("offline", ad.getString("pos_type"));
        assertEquals("r-1", ad.getString("request_id"));
    }
}
