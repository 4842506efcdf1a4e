package com.prirato.strategy.base.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.strategy.base.device2.AppGlobals;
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
 * The debug switch's self-check: while on, the posted ad events are kept; the check groups them by
 * time, placement, request and session into the "self_checker" file and judges each one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckerTest {

    private static HashMap<String, String> event(String pid, String rid, long st) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("rid", rid);
        params.put("sid", "s1");
        params.put("st", String.valueOf(st));
        return params;
    }

    @Test
    public void theCheckWritesTheKeptEventsGroupedAndJudgedAndClearEmptiesTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        SelfChecker.setStrategyEnabled(true);
        StatsManager.postEvent(app, "AD_StartLoad", event("p1", "r1", 1000));
        StatsManager.postEvent(app, "AD_StartLoad", event("p2", "", 2000));
        SelfChecker.setStrategyEnabled(false);
        StatsManager.postEvent(app, "AD_StartLoad", event("p3", "r3", 3000));

        new Thread(() -> SelfChecker.checkStrategies(app)).start();
        File file = new File(app.getFilesDir(), "self_checker");
        String text = "";
        for (int i = 0; i < 50 && !text.contains("sid\n"); i++) {
            Thread.sleep(100);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("pid\n["));
        assertTrue(text, text.contains("AD_StartLoad p1_, isExpected=true"));
        assertTrue(text, text.contains("AD_StartLoad p2_, isExpected=false [no rid]"));
        assertFalse("recorded while off", text.contains("p3"));
        assertEquals(2, SelfChecker.groupStrategies("pid").size());

        com.prirato.strategy.base.je.StrategyManager.getInstance().clear();
        assertTrue(SelfChecker.groupStrategies("et").isEmpty());
    }
}
