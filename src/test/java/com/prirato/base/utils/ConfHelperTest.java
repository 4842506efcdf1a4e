/*
 * Loads the configuration with initConfiguration and checks that the event key and iv getters
 * return what it read; only the iv getter takes a context.
 */
package com.prirato.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfHelperTest {
    @Test
    public void readsTheEventKeyAndIvFromTheAsset() {
        Context context = RuntimeEnvironment.getApplication();
        ConfHelper.initConfiguration(context);
        assertEquals("event-key-placeholder", ConfHelper.getV3EventKey());
        assertEquals("event-iv-placeholder", ConfHelper.getV3EventIv(context));
    }
}
