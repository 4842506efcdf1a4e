/*
 * Covers UrlMacros. replaceMacros fills device macros through AppGlobals.context and
 * Settings.Secure, and matchesRegex reads its pattern from the settings store behind
 * SettingsProxy.
 */
package com.prirato.strategy.base.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlMacrosTest {
    @Test
    public void fillsDeviceMacrosInATrackingUrl() {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobals.context = context;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String url = UrlMacros.replaceMacros(
                "http://t.test/c?aid={ANDROID_ID}&did={device_id}&gaid={GAID}&ck={clickid}&ck2={CLICKID}");
        // The query is split on &, so q[0] to q[4] follow the order of the macros in the template.
        String[] q = url.substring(url.indexOf('?') + 1).split("&");
        assertEquals("aid=a1b2c3", q[0]);
        assertEquals("did=" + DeviceUtil.getDeviceId(context), q[1]);
        // Play services' real ad-id client finds no Play services app here (and refuses the main thread):
        // getGaid's catch gives "", so the placeholder stays.
        assertEquals("", DeviceUtil.getGaid(context));
        assertEquals("gaid={GAID}", q[2]);
        // {clickid} and {CLICKID} get the same value. "ck=" is three characters and "ck2=" is
        // four, so the two substrings compare only the values.
        assertEquals(q[3].substring(3), q[4].substring(4));
    }

    @Test
    public void urlRegexComesFromTheSettingsStore() {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobals.context = context;
        // A fresh PrefsSettingsStore is set before any regex is stored, so the first check runs
        // with no track_url_regex and gives false.
        SettingsProxy.setStore(new PrefsSettingsStore());
        assertFalse(UrlMacros.matchesRegex(1, null, "http://t.test/c"));
        SettingsProxy.putString(context, "track_url_regex", "http://t\\.test/.*");
        assertTrue(UrlMacros.matchesRegex(1, null, "http://t.test/c"));
        assertFalse(UrlMacros.matchesRegex(1, null, "http://x.test/c"));
    }
}
