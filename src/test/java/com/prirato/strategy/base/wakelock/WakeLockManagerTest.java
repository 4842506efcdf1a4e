/*
 * Checks that WakeLockManager hands out one shared instance whatever tag is passed, that acquiring
 * twice reuses a single wake lock, and that release lets that lock go. Robolectric's shadow power
 * manager is used to see the latest lock created.
 */
package com.prirato.strategy.base.wakelock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WakeLockManagerTest {
    @Test
    public void acquiresOnceAndReleases() {
        WakeLockManager manager = WakeLockManager.getInstance("");
        assertSame(manager, WakeLockManager.getInstance("default"));
        manager.acquire(RuntimeEnvironment.getApplication());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        manager.acquire(RuntimeEnvironment.getApplication());
        // The latest lock is unchanged after the second acquire, so no new lock was created.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        manager.release();
        assertFalse(lock.isHeld());
    }
}
