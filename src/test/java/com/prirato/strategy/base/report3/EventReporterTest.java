/*
 * Drives one ads-SDK event from report to removal against a stub server. The app's meta-data gets
 * the same key and IV strings the stub is given, and the SDK is inited and asked for its global
 * config again. The test then waits until the data flyer has a track host and reports an event. It
 * runs reporter passes by hand until a recorded request carries that event, checks the request's
 * path and device fields, and waits for the event store to empty. The stub server, its recorded
 * requests and the SDK singleton are process-wide state shared with other tests.
 */
package com.prirato.strategy.base.report3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.prirato.server.AdConfigRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adcore.SdkCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ads SDK's events go to its SQLite event store and report3's reporter posts them in one
 * "aesgzip" batch, with the device fields, to the global config's event URL; a sent event leaves the store.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void anEventReportedByTheSdkIsStoredThenPostedInABatchAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start("http://127.0.0.1:18765");
        AdConfigRoutes.useKeys("cfg-key-16-bytes", "cfg-iv-16-bytes!");
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
        metaData.putString(CryptoKeys.KEY_NAME, "cfg-key-16-bytes");
        metaData.putString(CryptoKeys.IV_NAME, "cfg-iv-16-bytes!");
        info.metaData = metaData;
        SdkCore core = (SdkCore) TorneRelAds.getDefault();
        core.init(app, "LuckyWordsApp001");
        // The app's start inited the SDK before the keys above were in its meta-data: start its
        // event source again, and ask for the global (with the event URL) again.
        core.startDataFlyer();
        SdkCore.requestGlobalOf(core);
        // The global config (with the event URL) is applied on the main thread.
        for (int i = 0; i < 100 && core.getDataFlyer().getTrackHost() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The name is fully qualified because this test's package has its own EventReporter, which
        // is the reporter class used below.
        com.prirato.strategy.base.event.EventReporter.report(app, "batch-upload");

        EventReporter reporter = reporterOf(core);
        JSONObject batch = null;
        // This allows up to 150 passes 200 ms apart, about 30 s. The loop stops once any recorded
        // request's events array holds an entry whose msg is batch-upload.
        for (int i = 0; i < 150 && batch == null; i++) {
            // A pass, as the reporter's thread runs one every few seconds.
            EventReporter.sendReport(reporter, app);
            Thread.sleep(200);
            // The list is held while it is walked, so the scan does not race with writes that lock
            // the same list.
            synchronized (AdConfigRoutes.requests) {
                for (JSONObject request : AdConfigRoutes.requests) {
                    JSONArray events = request.optJSONArray("events");
                    for (int j = 0; events != null && j < events.length(); j++) {
                        if ("batch-upload".equals(events.getJSONObject(j).optString("msg"))) {
                            batch = request;
                        }
                    }
                }
            }
        }
        assertNotNull("no batch carried the event", batch);
        assertEquals("/v3/ska/event", batch.getString("path"));
        assertEquals(app.getPackageName(), batch.getString("bundle"));
        assertEquals(2, batch.getInt("os"));
        // Removal from the store may trail the post. Up to 5 s is given for count to reach zero
        // before the store is read back.
        for (int i = 0; i < 50 && reporter.cache.count.get() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, reporter.cache.getEvents(20).size());
    }

    /**
     * Reads the data flyer's private reporter field by reflection, so the test drives the same
     * instance its background thread uses.
     */
    private static EventReporter reporterOf(SdkCore core) throws Exception {
        java.lang.reflect.Field field = core.getDataFlyer().getClass().getDeclaredField("reporter");
        field.setAccessible(true);
        return (EventReporter) field.get(core.getDataFlyer());
    }
}
