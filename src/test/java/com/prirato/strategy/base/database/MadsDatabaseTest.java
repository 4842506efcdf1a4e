/*
 * Runs the play-queue path of MadsDatabase on a Robolectric application. Queues for two placements
 * are saved in one call, looked up by placement id, checked for membership and then wiped. The
 * context must be set and the singleton dropped before getInstance, so the database opens against
 * this test's application.
 */
package com.prirato.strategy.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.prirato.strategy.base.ad2.AdCacheQueue;
import com.prirato.strategy.base.device2.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The ad database's play queue: each placement's queue is saved, read back by placement and
 * cleared. (Saving and reading ads themselves needs AdData, which its hidden strings stop.)
 */
@RunWith(RobolectricTestRunner.class)
public class MadsDatabaseTest {

    @Test
    public void playQueueIsKeptPerPlacementUntilCleared() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        // Clearing the cached singleton makes getInstance build a new database bound to the
        // context set just above.
        MadsDatabase.instance = null;
        MadsDatabase db = MadsDatabase.getInstance();
        // The arguments are placement id, queue name, position and the ordered (ad id, creative)
        // pairs. Here the position, 2, equals the item count.
        AdCacheQueue first = new AdCacheQueue("p1", "q1", 2,
                Arrays.asList(new Pair<>("ad1", "creative1"), new Pair<>("ad2", "creative2")));
        AdCacheQueue second = new AdCacheQueue("p2", "q2", 0, Collections.singletonList(new Pair<>("ad3", "creative3")));

        assertTrue(db.insertPlayQueue(Arrays.asList(first, second)));

        AdCacheQueue read = db.getNativeAd("p1");
        assertEquals("q1", read.getQueueName());
        assertEquals(2, read.getPosition());
        // Items come back in saved order, so index 1 holds the second pair, creative2.
        assertEquals(2, read.items.size());
        assertEquals("creative2", read.items.get(1).second);
        assertTrue(db.hasPlayQueueAd("p1", first));
        assertEquals("q2", db.getNativeAd("p2").getQueueName());
        // A placement that was never saved gives null, not an empty queue.
        assertNull(db.getNativeAd("p3"));

        // This wipes every placement's queue, so both the lookup and the membership check fail
        // afterwards.
        db.clearPlayQueue();
        assertNull(db.getNativeAd("p1"));
        assertFalse(db.hasPlayQueueAd("p1", first));
    }
}
