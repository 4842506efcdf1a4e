/*
 * Answers the device ids an event source reports, each read through the device2 helpers or the
 * telephony service. No method throws. A missing id comes back as "", except the OAID, which is
 * always null.
 */
package com.prirato.strategy.base.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.prirato.strategy.base.device2.DeviceUtil;

/**
 * Answers a DeviceIdSource's device ids.
 */
public class DeviceIdProvider {

    public String getAndroidId(Context context) {
        // Delegates to DeviceUtil, which turns a null value or a failed read into "" instead of
        // null.
        return DeviceUtil.getAndroidId(context);
    }

    public String getGaid(Context context) {
        return DeviceUtil.getGaid(context);
    }

    /**
     * The OAID comes from the phone maker's identifier service (MSA), which the app does not ship:
     * there is none.
     */
    public String getOaid(Context context) {
        return null;
    }

    /** The IMEI, when the app holds READ_PHONE_STATE and the system still hands it out; else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service, a null id and a thrown SecurityException all end in "",
            // so callers never get null here.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
