package com.prirato.strategy.base.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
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
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(cm, enabled);
        } catch (Throwable ignored) {
        }
    }
}
