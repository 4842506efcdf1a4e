/*
 * Loads a Mads rewarded ad through the public loader path and reads the error that ends the load.
 * loadRewarded starts the test server at the URL in the manifest metadata and builds the loader by
 * reflection from the registry's class name. It records only the per-item error from the listener,
 * then pumps the main looper until that error arrives or 10 s pass. Each test defines its server
 * answer, or leaves it undefined, before calling the helper.
 */
package com.brivatix.mads.rewarded;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.AdRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.AdLoadListener;
import com.prirato.strategy.base.ad5.MediationLoader;
import com.prirato.strategy.base.config2.AdLoaderRegistry;
import com.prirato.strategy.base.device2.AppGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Mads rewarded ad, created from the loader class AdLoaderRegistry names for "Mads" rewarded
 * ads, asks the ad server for its placement. The server's ad reaches new AdData(JSONObject), which
 * stops on AdData's hidden unscramble table: the load ends with INTERNAL_ERROR; a placement the
 * server has no ad for ends with NO_FILL.
 */
@RunWith(RobolectricTestRunner.class)
public class MadsRewardedAdTest {

    @Test
    public void rewardedLoadReachesTheServerAndStopsAtTheHiddenAdData() throws Exception {
        // Defines one ad for placement rv1, so the server answers with an ad instead of an empty
        // result.
        AdRoutes.define("rv1", new JSONObject().put("view_id", "v1"));
        AdError2 failure = loadRewarded("rv1");
        assertEquals(AdError2.INTERNAL_ERROR.getCode(), failure.getCode());
    }

    @Test
    public void aPlacementWithoutAdsEndsWithNoFill() throws Exception {
        // rv-empty is never defined in this test, so the server has no ad to give for it.
        AdError2 failure = loadRewarded("rv-empty");
        assertEquals(AdError2.NO_FILL.getCode(), failure.getCode());
    }

    /** Loads the placement with the loader AdLoaderRegistry names for Mads rewarded ads; its load error. */
    static AdError2 loadRewarded(String placement) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Set before the loader is built, so code that reads the shared AppGlobals context sees
        // this application.
        AppGlobals.context = context;
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        String className = AdLoaderRegistry.getLoaderClassName("Mads", AdType2.REWARDED_AD);
        // Fails here with a clear message if the registry names another class, before reflection
        // would build the wrong loader.
        assertEquals(MadsRewardedAd.class.getName(), className);
        // Only the class name is known, so the (Context, String) constructor is looked up by
        // reflection; a missing constructor throws here instead of failing later.
        MediationLoader loader = (MediationLoader) Class.forName(className)
                .getConstructor(Context.class, String.class).newInstance(context, "spot1");
        // A one-element array, so the anonymous listener can set the value the loop below polls.
        final AdError2[] failure = {null};
        loader.setAdLoadListener(new AdLoadListener() {
            @Override
            public void onError(AdError2 adError) {
            }

            @Override
            public void onLoaded(AdConfig2 adConfig) {
            }

            @Override
            public void onItemError(AdItem adItem, AdError2 errorCode) {
                // Only per-item errors are kept; onError and onLoaded leave it null, so a load
                // that succeeds returns null after the full timeout.
                failure[0] = errorCode;
            }
        });
        // The item's identity is Mads_ plus the placement, for example Mads_rv1.
        loader.load(new AdItem(placement, "spot1", new JSONObject().put("identity", "Mads_" + placement).put("name", "mads")));

        // Waits at most 10 s, running queued main-looper work every 20 ms, because callbacks can
        // be posted to the main thread while the request runs elsewhere.
        long end = System.currentTimeMillis() + 10000;
        while (failure[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return failure[0];
    }
}
