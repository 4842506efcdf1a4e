/*
 * Reports connectivity state from ConnectivityManager and opens system settings screens so the
 * user can enable networking. The state queries share getActiveNetworkInfo and swallow exceptions,
 * returning false, -1 or a pair of false flags. The settings helpers fall back from the data
 * roaming screen to the general settings screen. Each launch goes through startActivityChecked,
 * which logs the call and passes the intent to detectAdClick before starting it.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.util2.Logger2;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

public class NetworkUtils {

    public static void ensureWifiOrOpenSettings(Context context) {
        WifiManager wifiManager = (WifiManager) AppGlobals.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The general settings screen is avoided only when Wi-Fi is enabled and mobile data is
        // also reported enabled. In that case, API 19 or lower calls setMobileDataEnabled(true)
        // and opens no screen, while newer versions open data roaming settings.
        if (wifiManager != null && wifiManager.isWifiEnabled()
                && DeviceUtil.isMobileDataEnabled(context)) {
            if (Build.VERSION.SDK_INT <= 19) {
                DeviceUtil.setMobileDataEnabled(context, true);
                return;
            }
            openDataRoamingSettings(context);
            return;
        }

        openWirelessSettings(context);
    }

    public static boolean isAnyNetworkConnected(ConnectivityManager cm) {
        // Every NetworkInfo is checked, not just the active one, so any connected interface gives
        // true. A null manager or null array gives false.
        if (cm != null && cm.getAllNetworkInfo() != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void openDataRoamingSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
            intent.setFlags(268435456);
            startActivityChecked(context, intent);
        } catch (Exception e) {
            openWirelessSettings(context);
        }
    }



    public static void openWirelessSettings(Context context) {
        Intent intent = null;
        try {
            // Above API 10 the general settings screen is used, otherwise the wireless settings
            // screen. Failures here are ignored, so the call may open nothing.
            if (Build.VERSION.SDK_INT > 10) {
                intent = new Intent("android.settings.SETTINGS");
            } else {
                intent = new Intent("android.settings.WIRELESS_SETTINGS");

            }
            intent.setFlags(268435456);
            startActivityChecked(context, intent);
        } catch (Exception e) {
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        boolean isAvailable = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (isAnyNetworkConnected(connMgr)) {
                isAvailable = true;
            }
        } catch (Exception e) {
            // Errors while getting the service are logged and reported as no network.
            Logger2.debug("NetworkUtils", e.toString());
        }
        return isAvailable;
    }

    @Nullable
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null is returned when the service is missing or the lookup throws, so callers must
            // null-check.
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static Pair<Boolean, Boolean> getNetworkState(Context context) {
        boolean isMobileNetwork = false;
        boolean isWiFiNetwork = false;
        try {
            NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
            // The network must be both connected and in the CONNECTED state; otherwise both flags
            // stay false, so at most one flag is true.
            if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                // Every connected type other than Wi-Fi counts as mobile.
                if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    isMobileNetwork = true;
                } else {
                    isWiFiNetwork = true;
                }
            }
        } catch (Exception ignored) {
        }

        return new Pair<>(isMobileNetwork, isWiFiNetwork);
    }

    public static boolean isNetworkReady(Context context) {
        final Pair<Boolean, Boolean> networkState = getNetworkState(context);

        // True when the active network is connected, whether it is Wi-Fi or any other type.
        return networkState.first || networkState.second;
    }

    public static boolean isConnected(Context context) {
        try {
            NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Returns a ConnectivityManager type constant for the active network; -1 means there is no
     * active network or the lookup failed.
     */
    public static int getNetworkType(Context context) {
        try {
            NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
            if (activeNetInfo != null) {
                return activeNetInfo.getType();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static void startActivityChecked(Context context,  Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped after the log line, so nothing starts.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.airbnb.lottie");
        context.startActivity(intent);
    }


}
