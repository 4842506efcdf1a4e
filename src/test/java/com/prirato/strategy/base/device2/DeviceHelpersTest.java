/*
 * Exercises small device helpers. Starting AppActivity must leave SettingsProxy able to store and
 * read values and TimeUtils able to give a synced clock. dpToPx must scale by the screen density.
 */
package com.prirato.strategy.base.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void startWiresSettingsStoreAndClock() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        // Values are stored as strings and read back typed: "42" as the int 42 and "true" as a
        // boolean.
        SettingsProxy.putString(context, "reward_config", "42");
        SettingsProxy.putString(context, "san_stats_enable", "true");
        assertEquals(42, SettingsProxy.getInt(context, "reward_config", 0));
        assertTrue(SettingsProxy.getBoolean(context, "san_stats_enable", false));
        // A key that was never stored yields the default passed in, 7.
        assertEquals(7L, SettingsProxy.getLong(context, "missing", 7L));
        // The synced time only has to lie within one minute of the device clock.
        assertTrue(Math.abs(TimeUtils.getSyncedTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxMultipliesByDensity() {
        // The xhdpi density is 2, so 10 dp becomes 20 px.
        assertEquals(20, DeviceUtils.dpToPx(10, RuntimeEnvironment.getApplication()));
    }
}
