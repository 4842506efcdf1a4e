/*
 * Runs the ad SDK's init so its debug receiver is registered, then sends it commands as broadcasts
 * on the package's .wdr action. Events posted between ac_on and ac_off are kept, and the one
 * posted after ac_off is not. ac_check then writes the self_checker file in the background, and
 * the test polls that file. ac_clear empties the store that groupStrategies reads, which is also
 * polled.
 */
package com.prirato.strategy.base.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.FeatureSwitch;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.stats4.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The debug switch (san.r.WdrReceiver, registered as the ad SDK starts) and its self-check: a
 * broadcast sets the test mode and turns the event store on; the posted ad events are kept while it
 * is on; "ac_check" groups them by time, placement, request and session into the "self_checker" file
 * and judges each one; "ac_clear" empties the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckerTest {

    /**
     * Builds the event parameters: pid, rid and st vary per event, the session id is always s1,
     * and st is passed as text.
     */
    private static HashMap<String, String> event(String pid, String rid, long st) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("rid", rid);
        params.put("sid", "s1");
        params.put("st", String.valueOf(st));
        return params;
    }

    private static void broadcast(Application app, Intent intent) {
        // The action is the package name plus ".wdr". Idling the main looper delivers the
        // broadcast before the helper returns.
        app.sendBroadcast(intent.setAction(app.getPackageName() + ".wdr"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwitchKeepsTheEventsWhileOnAndTheCheckWritesThemGroupedAndJudged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        // Clearing InitProxy's flag lets init run again and register the receiver on this test's
        // Application.
        InitProxy.initialized = false;
        InitProxy.init(app, null, false);
        broadcast(app, new Intent().putExtra("expired", 1).putExtra("level", 2).putExtra("exe", "ac_on"));
        assertTrue(FeatureSwitch.isTestMode(app));
        StatsManager.postEvent(app, "AD_StartLoad", event("p1", "r1", 1000));
        // p2 has an empty rid, which the check later reports as not expected with the "[no rid]"
        // note.
        StatsManager.postEvent(app, "AD_StartLoad", event("p2", "", 2000));
        broadcast(app, new Intent().putExtra("exe", "ac_off"));
        // Posted after ac_off, so p3 must not appear anywhere in the file.
        StatsManager.postEvent(app, "AD_StartLoad", event("p3", "r3", 3000));

        broadcast(app, new Intent().putExtra("exe", "ac_check"));
        File file = new File(app.getFilesDir(), "self_checker");
        String text = "";
        // The file is written in the background. The loop waits up to 5 s, in 50 rounds of 100 ms,
        // until the session group heading appears.
        for (int i = 0; i < 50 && !text.contains("sid\n"); i++) {
            Thread.sleep(100);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("pid\n["));
        assertTrue(text, text.contains("AD_StartLoad p1_, isExpected=true"));
        assertTrue(text, text.contains("AD_StartLoad p2_, isExpected=false [no rid]"));
        assertFalse("recorded while off", text.contains("p3"));
        // Two pid groups, p1 and p2, because p3 was never stored.
        assertEquals(2, SelfChecker.groupStrategies("pid").size());

        broadcast(app, new Intent().putExtra("exe", "ac_clear"));
        // ac_clear also finishes in the background, so the loop polls up to 5 s for the et
        // grouping to empty.
        for (int i = 0; i < 50 && !SelfChecker.groupStrategies("et").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(SelfChecker.groupStrategies("et").isEmpty());
    }
}
