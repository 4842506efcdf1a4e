/*
 * Builds and sets up one AppActivity and checks that WindowViewFinder.getRootViews returns exactly
 * its decor view. After the activity is paused, stopped and destroyed, the array must be empty.
 */
package com.prirato.strategy.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WindowViewFinderTest {

    @Test
    public void rootViewIsTheCurrentActivitysDecorUntilItIsDestroyed() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity activity = controller.get();
        // assertArrayEquals checks both the length and the element, so no other root view may be
        // reported.
        assertArrayEquals(new View[]{activity.getWindow().getDecorView()}, WindowViewFinder.getRootViews());

        controller.pause().stop().destroy();
        assertEquals(0, WindowViewFinder.getRootViews().length);
    }
}
