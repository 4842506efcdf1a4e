/*
 * Runs three insert tasks on the cache's own executor and reads counts only after they finish. A
 * second EventCache built on the same source already counts 3, which shows the count is loaded
 * from the store at construction. getEvents(2) yields two, and removeEvents drops exactly those
 * two.
 */
package com.prirato.strategy.base.ub;

import static org.junit.Assert.assertEquals;

import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device2.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    /** Events are stored off the caller's thread, read back in a batch, and gone once removed; a new cache counts what is stored. */
    @Test
    public void storesReadsAndRemovesEvents() throws Exception {
        AppGlobals.initContext(RuntimeEnvironment.getApplication());
        EventCache cache = new EventCache(ContextInfo.TorneRel_Ads_Sdk);
        for (int i = 0; i < 3; i++) {
            cache.executor.execute(new InsertEventTask(cache, "{\"n\":" + i + "}"));
        }
        // shutdown followed by awaitTermination acts as the barrier. Without it, count could still
        // be below 3 when it is checked.
        cache.executor.shutdown();
        cache.executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(3, cache.count.get());
        assertEquals(3, new EventCache(ContextInfo.TorneRel_Ads_Sdk).count.get());

        List<EventCache.CachedEvent> batch = cache.getEvents(2);
        assertEquals(2, batch.size());
        cache.removeEvents(batch);
        assertEquals(1, cache.count.get());
        List<EventCache.CachedEvent> rest = cache.getEvents(20);
        assertEquals(1, rest.size());
        assertEquals(1, cache.store.count());
    }
}
