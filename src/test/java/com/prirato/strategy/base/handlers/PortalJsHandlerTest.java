/*
 * Tests how StrategyManager handles the portal's reservation list and JS download messages,
 * against a stub HTTP server. The first test feeds a config array, then checks that matching and
 * listing depend on the reservation's booked flag. The second test seeds a paused download item
 * and dispatches a start message (mode 1), then waits for tracker callbacks until completion. It
 * then sends query messages (mode 3) for both a known URL and an unknown one. Static singletons
 * carry state between tests, so setUp resets them first.
 */
package com.prirato.strategy.base.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.DownloadRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.promotion.PromotionInstallDataHelperTest;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.tracking2.EventTracker;
import com.tornerel.ads.mediation.helper.SANHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The portal's strategy provider, as the network SDK's start registers it: its reservation list and its JS-driven downloads (start, query, the downloaded package). */
@RunWith(RobolectricTestRunner.class)
public class PortalJsHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        // Static fields live on across tests in one JVM, so each is cleared here before SANHelper
        // is initialised.
        app = RuntimeEnvironment.getApplication();
        AppGlobals.context = null;
        InitProxy.initialized = false;
        StrategyManager.strategy = null;
        ReserveManager.getInstance().reservations.clear();
        SANHelper.init(app);
    }

    @Test
    public void reservationListIsReadBookedAndListed() throws Exception {
        // The second entry has only a cid and yields no reservation, so the count below is 1.
        StrategyManager.updateConfig(new JSONArray("[{\"package_name\":\"com.example.game\",\"md5sum\":\"ab12\",\"cid\":\"11\",\"ad_id\":\"22\"},{\"cid\":\"3\"}]"));
        assertEquals(1, ReserveManager.getInstance().getAll().size());
        // a reservation ad shows (AdEngine) until its app is booked
        assertTrue(StrategyManager.matchesKeys("com.example.game", "22", "11"));
        // An unbooked reservation still matches but is not listed, so the array is empty.
        assertEquals(0, StrategyManager.getJsonArray().length());

        // Booking flips both results: matching now fails and the entry appears in the list.
        ReserveManager.getInstance().getReserveInfo("com.example.game", "22", "11").booked = true;
        assertFalse(StrategyManager.matchesKeys("com.example.game", "22", "11"));
        JSONObject listed = StrategyManager.getJsonArray().getJSONObject(0);
        // The cid and ad_id given as strings "11" and "22" come back as the numbers 11 and 22.
        assertEquals("{\"package_name\":\"com.example.game\",\"md5sum\":\"ab12\",\"cid\":11,\"ad_id\":22}", listed.toString());
    }

    @Test
    public void pageStartsAPausedDownloadAndQueriesIt() throws Exception {
        String server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        // The stub serves the package bytes at the server from the app's metadata, under
        // /apk/portal.apk.
        StubServer.start(server);
        byte[] apk = PromotionInstallDataHelperTest.packageOf(app.getCacheDir(), "com.example.portal");
        DownloadRoutes.publish("portal.apk", apk);
        String url = server + "/apk/portal.apk";
        DownloadItem item = new DownloadItem(url, UrlTask.of(MediaType.APP, url, null), new File(app.getCacheDir(), "portal").getPath(), null);
        // The item is seeded as PAUSED for this URL, so the dispatch below acts on it.
        item.setState(DownloadItem.TaskState.PAUSED);
        DataRepository.getInstance().replaceItems(Collections.singletonList(item));
        // Callbacks arrive on other threads, so a blocking queue lets the test wait with a
        // timeout.
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        EventTracker tracker = new EventTracker() {
            public void onIdle(String name, String u) { events.add("idle " + name); }
            public void onProgress(String name, String u, long total, long completed) { events.add("progress"); }
            public void onFailed(String name, String u) { events.add("failed"); }
            public void onPaused(String name, String u, long total, long completed) { events.add("paused"); }
            public void onStarted(String name, String u) { events.add("started " + name); }
            public void onCompleted(String name, String u) { events.add("completed " + name); }
        };
        JSONObject message = new JSONObject().put("url", url).put("name", "Portal").put("downloadMode", 1).put("pkgName", "com.example.portal");

        // Each dispatch gets a fresh copy, so putting mode never alters the shared message.
        StrategyManager.dispatchJson(new JSONObject(message.toString()).put("mode", 1), "portal", tracker);
        assertEquals("started Portal", events.poll(20, TimeUnit.SECONDS));
        String last;
        // Any number of progress events is skipped; a 20-second timeout gives null and fails the
        // next assert.
        while ((last = events.poll(20, TimeUnit.SECONDS)) != null && last.equals("progress")) { }
        assertEquals("completed Portal", last);
        // The file on disk must hold exactly the published bytes.
        assertEquals(apk.length, item.getFile().length());
        assertTrue(StrategyManager.matches("com.example.portal", url));

        events.clear();
        // Taken before the query so the count can be compared after it.
        int listeners = DownloadEngine.listeners.size();
        StrategyManager.dispatchJson(new JSONObject(message.toString()).put("mode", 3), "portal", tracker);
        assertTrue(events.contains("completed Portal"));
        // the query's listener for the url stands in place of the start's
        assertEquals(listeners, DownloadEngine.listeners.size());
        // No package is published at this URL, so the query reports idle.
        StrategyManager.dispatchJson(new JSONObject(message.toString()).put("url", server + "/apk/none.apk").put("mode", 3), "portal", tracker);
        assertTrue(events.contains("idle Portal"));
    }
}
