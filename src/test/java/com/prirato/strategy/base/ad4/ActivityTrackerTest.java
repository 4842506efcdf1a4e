package com.prirato.strategy.base.ad4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
