/*
 * Reads the active connection's type and, for mobile data, its subtype, plus the SIM subscriber
 * id, and wraps each in a small immutable holder. Missing data is never null: no network gives
 * type -1 with NO_MOBILE_NETWORK, and an unreadable subscriber id gives "".
 */
package com.prirato.strategy.base.url;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prirato.strategy.base.device2.NetworkUtils;

/**
 * The connection and SIM facts an ad request carries (ParamsUtil.createDeviceInfo).
 */
public class NetworkManager {

    /** No mobile network: the connection is not a mobile one, or there is none. */
    public static final int NO_MOBILE_NETWORK = -1001;

    public static class ConnectionInfo {
        private final int networkType;
        private final int mobileNetworkType;

        ConnectionInfo(int networkType, int mobileNetworkType) {
            this.networkType = networkType;
            this.mobileNetworkType = mobileNetworkType;
        }

        /** ConnectivityManager's type of the active network; -1 when none. */
        public int getNetworkType() {
            return networkType;
        }

        /** TelephonyManager's network subtype of a mobile connection, else NO_MOBILE_NETWORK. */
        public int getMobileNetworkType() {
            return mobileNetworkType;
        }
    }

    public static class TelephonyInfo {
        private final String imsi;

        TelephonyInfo(String imsi) {
            this.imsi = imsi;
        }

        public String getImsi() {
            return imsi;
        }
    }

    /**
     * Example: Wi-Fi gives its ConnectivityManager type with NO_MOBILE_NETWORK, and mobile data on
     * LTE gives TYPE_MOBILE with the LTE subtype.
     */
    public static ConnectionInfo getConnectionInfo(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info == null) {
            return new ConnectionInfo(-1, NO_MOBILE_NETWORK);
        }
        // Only TYPE_MOBILE itself counts as mobile; every other type takes the non-mobile branch.
        boolean mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
        return new ConnectionInfo(info.getType(), mobile ? info.getSubtype() : NO_MOBILE_NETWORK);
    }

    /** The SIM's subscriber id; "" where the app may not read it. */
    public static TelephonyInfo getTelephonyInfo(Context context) {
        String imsi = null;
        // getSubscriberId can throw, for example a SecurityException when the phone-state
        // permission is missing. Any exception is swallowed and treated as no id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            imsi = null;
        }
        return new TelephonyInfo(imsi == null ? "" : imsi);
    }
}
