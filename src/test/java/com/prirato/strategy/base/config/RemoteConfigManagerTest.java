/*
 * Runs the ads SDK's config fetches against a local config server. The server encrypts its answers
 * with a key and IV that the test also writes into the app's manifest meta-data. The first test
 * makes the SDK fetch its global config, checks the request and the cache file, then gets the same
 * global again from that file. The second test defines an ad unit, checks its parsed line items,
 * and follows where each request is answered from: server, file, then server again once its stored
 * request time is pushed back. Callbacks report the value, a status code and a source type, which
 * the assertions show as "1" for the server and "2" for the file.
 */
package com.prirato.strategy.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.prirato.server.AdConfigRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.adcore.SdkCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ads SDK's global and ad-unit configs from the stand-in config server, with their file caches. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    /**
     * The app id is sent with every config request and is the key under which ad units are defined
     * on the server.
     */
    private static final String APP_ID = "LuckyWordsApp001";
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkCore core;

    @Before
    public void setUp() throws Exception {
        StubServer.start("http://127.0.0.1:18765");
        // The server encrypts with these two strings. The same pair goes into the manifest below
        // so the client can decrypt the answers.
        AdConfigRoutes.useKeys("cfg-key-16-bytes", "cfg-iv-16-bytes!");
        // Both periods the server returns are set to 60 000 ms; the global test reads one of them
        // back as getValidPeriod.
        AdConfigRoutes.setPeriods(60_000, 60_000);
        // Robolectric's mutable package info lets the test add meta-data. A missing bundle is
        // replaced with a new one before the keys go in.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
        metaData.putString(CryptoKeys.KEY_NAME, "cfg-key-16-bytes");
        metaData.putString(CryptoKeys.IV_NAME, "cfg-iv-16-bytes!");
        info.metaData = metaData;
        core = (SdkCore) TorneRelAds.getDefault();
        // The app's start inited the SDK (possibly on an earlier test's Application): bind it to this one.
        core.init(app, APP_ID);
        // Both the SDK's and the manager's in-memory globals are cleared, so each test starts from
        // the file or the server rather than an object held in memory.
        core.global = null;
        RemoteConfigManager.getInstance().global = null;
    }

    /**
     * Blocks up to 10 s for the callback and returns the global, the status and the source type.
     * The latch also makes the callback's writes visible to this thread.
     */
    private Object[] requestGlobal() throws Exception {
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        RemoteConfigManager.getInstance().requestGlobal(app, (global, status, message, type) -> {
            result[0] = global;
            result[1] = status;
            result[2] = type;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Same as requestGlobal, for one ad-unit id.
     */
    private Object[] requestAdUnit(String id) throws Exception {
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        RemoteConfigManager.getInstance().requestAdUnit(app, id, (unit, status, message, type) -> {
            result[0] = unit;
            result[1] = status;
            result[2] = type;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void theSdkFetchesTheGlobalCachesItToItsFileAndReusesItWhileValid() throws Exception {
        // Counts the requests already logged, so this test can find its own request by index
        // whatever earlier tests sent.
        int before = AdConfigRoutes.requests.size();
        SdkCore.requestGlobalOf(core);
        // Waits up to 10 s for the SDK's background fetch to fill its global field.
        for (int i = 0; i < 100 && core.global == null; i++) {
            Thread.sleep(100);
        }
        Global global = core.global;
        assertNotNull(global);
        assertEquals("http://127.0.0.1:18765/v3/ska/event", global.getEventUrl());
        assertEquals(60_000, global.getValidPeriod());
        // The answer must have been written to the global cache file in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "adsdk_hidden_global_v3.txt").length() > 0);
        // The first request logged after the count is this fetch: it carries the global config
        // path, the app id, and the package name as bundle.
        JSONObject sent = AdConfigRoutes.requests.get(before);
        assertEquals("/v3/ska/skc", sent.getString("path"));
        assertEquals(APP_ID, sent.getString("app_id"));
        assertEquals(app.getPackageName(), sent.getString("bundle"));

        // Within its valid period the cached file answers and the server is not asked again.
        RemoteConfigManager.getInstance().global = null;
        // Only the manager's copy is cleared, so this call must look the global up again. Status 1
        // means success, and type "2" marks the file as the source.
        Object[] again = requestGlobal();
        assertEquals(1, again[1]);
        assertEquals("2", again[2]);
        assertEquals(before + 1, AdConfigRoutes.requests.size());
    }

    @Test
    public void anAdUnitComesFromTheServerThenFromItsFileUntilItsRefreshInterval() throws Exception {
        // Both line items use network id 2 with network ad unit ca-1.
        JSONObject network = new JSONObject().put("id", 2).put("param", new JSONObject().put("adunit_id", "ca-1"));
        // Unit1 has two items: b with priority 2 and ecpm "3", and a with priority 1, ecpm "1",
        // and timeouts of 5 and 2.
        AdConfigRoutes.defineAdUnit(APP_ID, "unit1", new JSONObject().put("name", "reward").put("ad_type", 4)
                .put("load_mode", new JSONObject().put("mode", "shuffle"))
                .put("line_items", new JSONArray()
                        .put(new JSONObject().put("lineitem_id", "b").put("priority", 2).put("ecpm", "3").put("network", network))
                        .put(new JSONObject().put("lineitem_id", "a").put("priority", 1).put("ecpm", "1")
                                .put("request_timeout", 5).put("hb_timeout", 2).put("network", network))));

        Object[] first = requestAdUnit("unit1");
        assertEquals(1, first[1]);
        assertEquals("1", first[2]);
        AdUnit unit = (AdUnit) first[0];
        // a comes first although it is listed second. Its timeouts are read in seconds and come
        // back in milliseconds: 5 becomes 5000 and 2 becomes 2000.
        List<LineItemConfig> items = unit.getLineItemList(null);
        assertEquals("a", items.get(0).getLineItemId());
        assertEquals(5000, items.get(0).getRequestTimeOut());
        assertEquals(2000, items.get(0).getHeaderBiddingTimeOut());
        assertEquals("ca-1", items.get(0).getNetworkAdUnitId());
        // Each line item keeps a reference back to the unit that holds it.
        assertSame(unit, items.get(1).getAdUnit());
        assertEquals("shuffle", unit.getLoadMode().getMode().getName());

        // Answered from its file within 30 s ...
        assertEquals("2", requestAdUnit("unit1")[2]);
        // ... then from the server; after two answers its interval is the global's valid period.
        Context c = app;
        // Moves the unit's stored request time 31 s into the past, which makes the next request
        // for unit1 go to the server again.
        c.getSharedPreferences("shared_pref_adsdk_hidden_config", 0).edit()
                .putLong("adunit_request_time_v3_unit1", System.currentTimeMillis() - 31_000).commit();
        assertEquals("1", requestAdUnit("unit1")[2]);
        assertEquals(RemoteConfigManager.getInstance().getGlobal(app).getValidPeriod(),
                RemoteConfigManager.getInstance().getRefreshInterval(app, "unit1"));

        // An id the server has no definition for returns status 13 and a null unit.
        Object[] unknown = requestAdUnit("nope");
        assertEquals(13, unknown[1]);
        assertNull(unknown[0]);
    }
}
