/*
 * Reads device facts from system services, system settings and Google Play services. The methods
 * share no state except the stored device id. Reads that can fail catch every Throwable and give
 * "" or false, so callers need no checks. getDeviceId is the one method that writes: its first
 * call stores an id under "device_info", and later calls return that id.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prirato.strategy.base.util2.PrefsStore;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts; DeviceUtils.getDeviceType sorts devices into these kinds by screen diagonal.
 */
public class DeviceUtil {

    public enum DeviceType {
        DEVICE_PHONE,
        DEVICE_PAD
    }

    /**
     * Whether mobile data is switched on; false when it cannot be read.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            // From API 26 TelephonyManager answers directly. Older systems only have the hidden
            // ConnectivityManager getter, which is reached by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // A null result would fail when unboxed, and the catch turns that into false.
            return (Boolean) method.invoke(cm);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Switches mobile data through the hidden ConnectivityManager call older systems offer; a
     * refused or missing call changes nothing.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looked up by reflection because the method is not public. Any failure, including a
            // missing method or permission, is swallowed.
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(cm, enabled);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The system's Android id (Settings.Secure.ANDROID_ID); "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The Google advertising id; "" when Play services gives none (limited ad tracking, no service,
     * or an error).
     */
    public static String getGaid(Context context) {
        try {
            // getAdvertisingIdInfo blocks while it asks Play services and throws on the main
            // thread, so a main-thread call gets "".
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * This install's device id: the Android id, or a random UUID where there is none, kept in
     * prefs so it stays the same.
     */
    public static String getDeviceId(Context context) {
        String id = PrefsStore.getInstance().getString(context, "device_info", "device_id");
        // An empty stored id counts as none, so a blank value gets replaced.
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                // Reached only when the Android id is empty too. The random UUID is then stored,
                // so later calls return the same value.
                id = UUID.randomUUID().toString();
            }
            // Stored whichever source gave it, so a later change in the Android id does not change
            // this id.
            PrefsStore.getInstance().putString(context, "device_info", "device_id", id);
        }
        return id;
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        // Measured in the current configuration, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The SIM's country code (ISO, lower case); "" without a SIM. */
    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm == null ? null : tm.getSimCountryIso();
            return country == null ? "" : country;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The device's IMEI; "" where the app may not read it. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager.getImei exists from API 26. On older systems the call fails and the
            // catch gives "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Whether the device runs a 64-bit ABI. */
    public static boolean is64Bit() {
        // An empty list means the device supports only 32-bit ABIs.
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** The default time zone's id (e.g. "Asia/Shanghai"). */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
