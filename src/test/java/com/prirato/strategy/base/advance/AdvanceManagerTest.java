/*
 * Seeds the ad database with one queued ad and marks the cache as on in the advance_setting store.
 * It then runs AdvanceManager.cleanupAdCache and waits for that work to finish off the test
 * thread. The test passes when the stored switch reads false and no native ad is left for p1.
 */
package com.prirato.strategy.base.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Pair;

import com.prirato.strategy.base.ad2.AdCacheQueue;
import com.prirato.strategy.base.database.MadsDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Purge: the ad cache was on at the last cleanup and the settings now turn it off, so the cleanup
 * stores the new switch and empties the ad database (its play queue too).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceManagerTest {

    @Test
    public void cleanupAfterTheCacheIsTurnedOffEmptiesTheDatabase() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppGlobals.context = context;
        SettingsProxy.setStore(new PrefsSettingsStore());
        // Drops the database singleton so getInstance opens it again with this test's Application
        // context.
        MadsDatabase.instance = null;
        // One play-queue entry for placement p1, holding ad1 and its creative, gives the cleanup
        // something to delete.
        MadsDatabase.getInstance().insertPlayQueue(Collections.singletonList(
                new AdCacheQueue("p1", "q1", 0, Collections.singletonList(new Pair<>("ad1", "creative1")))));
        CloudConfigStore advanceSetting = new CloudConfigStore(context, "advance_setting");
        advanceSetting.putBoolean("enable_ad_cache", true);

        AdvanceManager.getInstance().cleanupAdCache();

        // Polls for at most 10 s until both the switch and the p1 ad are cleared. The default of
        // true keeps the loop waiting while the key is still missing.
        long end = System.currentTimeMillis() + 10000;
        while ((advanceSetting.getBoolean("enable_ad_cache", true) || MadsDatabase.getInstance().getNativeAd("p1") != null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The switch is stored as the text "false" and read back with getString.
        assertEquals("false", advanceSetting.getString("enable_ad_cache"));
        assertNull(MadsDatabase.getInstance().getNativeAd("p1"));
    }
}
