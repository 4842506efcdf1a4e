/*
 * Checks two things. UidManager derives the uid from the Android id and keeps it in prefs.
 * DeviceInfo2.getAndroidId returns the id only while SdkHolder holds a device id source.
 */
package com.prirato.strategy.base.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.sdk.SdkHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UidManagerTest {
    @Test
    public void uidComesFromTheDeviceIdAndIsKeptInPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String uid = UidManager.getUid(context);
        // The uid is a name-based UUID of the id's bytes, so the same Android id always gives the
        // same uid.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), uid);
        // Later reads come from prefs, even once the Android id changes.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals(uid, UidManager.getUid(context));
        // DeviceUtil still returns a1b2c3 after ANDROID_ID became other, so it too keeps its first
        // value.
        assertEquals("a1b2c3", DeviceUtil.getDeviceId(context));
        // The stored copy is read back through PrefsStore with the nath_uid and uid names and
        // matches the returned uid.
        assertEquals(uid, PrefsStore.getInstance().getString(context, "nath_uid", "uid"));
    }

    @Test
    public void androidIdNeedsARegisteredSource() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The ads SDK registers its source at the app's start; without one there is no id.
        SdkHolder.getInstance().deviceIdSource = null;
        assertEquals("", DeviceInfo2.getAndroidId(context));
        SdkHolder.getInstance().deviceIdSource = new DeviceIdSource(ContextInfo.App);
        // The finally clears the source again, so later tests in this process start without one.
        try {
            assertEquals("a1b2c3", DeviceInfo2.getAndroidId(context));
        } finally {
            SdkHolder.getInstance().deviceIdSource = null;
        }
    }
}
