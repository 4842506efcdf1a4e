/*
 * Checks how ActivityTracker follows the app's main activity under Robolectric. Starting
 * AppActivity must register the tracker, run the one-time ads setup, and report that activity as
 * on top and not backgrounded. Recreating the activity must not count as the app going idle. The
 * tracker is a static singleton guarded by a static once-flag, so each test resets both first; a
 * flag left set by an earlier test would let the first assertion pass without proving anything.
 */
package com.prirato.strategy.base.ad4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.prirato.strategy.base.database.MadsDatabase;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Before
    public void freshTracker() {
        ActivityTracker.instance = null;
        ActivityTracker.firstInitDone.set(false);
    }

    @Test
    public void appStartRegistersTrackerAndRunsAdsInitOnce() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(ActivityTracker.firstInitDone.get());
        assertSame(activity, ActivityTracker.getInstance().getTopActivity());
        assertFalse(ActivityTracker.getInstance().isBackgrounded());
    }

    /** Turning the device recreates the only activity: that is no exit, and the ad database stays open. */
    @Test
    public void recreatingTheOnlyActivityIsNoExit() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The database handle is taken before recreating, so the later check tests whether this
        // same connection survived the activity being rebuilt.
        SQLiteDatabase database = MadsDatabase.getInstance().getWritableDatabase();
        controller.recreate();
        assertTrue(database.isOpen());
        assertFalse(ActivityTracker.getInstance().isAppIdle());
    }
}
