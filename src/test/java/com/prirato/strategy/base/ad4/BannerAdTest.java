/*
 * Drives a BannerAd load end to end against a local server and returns the error its listener
 * receives. The helper points the server at the URL in the manifest meta-data and sets the shared
 * context. It then loads and pumps the main looper while polling a one-slot holder. The load
 * finishes on other threads and posts back to the main looper, so without the idling the listener
 * would never be called.
 */
package com.prirato.strategy.base.ad4;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.AdRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.loader.LoadableAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A banner load through LoaderFactory's placement loader: a numeric placement gets the default
 * Mads item, asks the ad server and stops at AdData's hidden table (INTERNAL_ERROR); a placement
 * with no strategy ends with PARAMETER_ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void bannerLoadAsksTheServerForANumericPlacement() throws Exception {
        // Only placement "123" gets a server answer, with a single view_id field.
        AdRoutes.define("123", new JSONObject().put("view_id", "v1"));
        assertEquals(AdError2.INTERNAL_ERROR.getCode(), load("123").getCode());
        assertEquals(AdError2.PARAMETER_ERROR.getCode(), load("banner_spot").getCode());
    }

    static AdError2 load(String placement) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The static context is set before the ad object is built, because each Robolectric test
        // may run with a fresh Application.
        AppGlobals.context = context;
        // The server listens at the URL named in the app's manifest meta-data, so the test and the
        // load agree on the host.
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        // A one-element array lets the anonymous listener write the result, since a captured local
        // must be effectively final.
        final AdError2[] failure = {null};
        BannerAd ad = new BannerAd(context, placement);
        ad.setAdLoadListener(new AdLoadListener2() {
            public void onAdLoaded(LoadableAd loader) {
            }

            // Only failures are recorded. A successful load leaves the slot null, the helper
            // returns null after its timeout, and the caller's getCode() then throws.
            public void onAdLoadError(AdError2 errorCode) {
                failure[0] = errorCode;
            }
        });
        ad.load();
        // Polls for at most 10 s. Each pass runs the tasks posted to the main looper, then sleeps
        // 20 ms so the background work can progress.
        long end = System.currentTimeMillis() + 10000;
        while (failure[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return failure[0];
    }
}
