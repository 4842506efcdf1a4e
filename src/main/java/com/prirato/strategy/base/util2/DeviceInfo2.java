/*
 * Gathers device facts as plain strings, ints and booleans: identifiers, locale, orientation,
 * carrier, ABIs, and a set of environment checks (su binaries, USB debugging, proxy, VPN
 * interfaces, usage access, accessibility, lock screen). Each method is static and stands alone,
 * reading the system through the given Context or through java.lang and java.io calls. Most checks
 * turn an absent system service or a thrown exception into false, an empty string or a fallback
 * value instead of passing the failure on. isRooted joins the two su probes, and the user agent
 * comes from the cache in UserAgentProvider.
 */
package com.prirato.strategy.base.util2;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;

import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.sdk.SdkHolder;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DeviceInfo2
{
    /**
     * Returns "" when the SDK holder has no device id source, so callers get an empty string in
     * that case. The value is written to the debug log before it is returned.
     */
    public static String getAndroidId(Context context) {
        DeviceIdSource source = SdkHolder.getInstance().deviceIdSource;
        String s = "";
        if (source != null) {
            s = source.getDeviceInfo().getAndroidId(context);
        }
        Logger2.debug("ext", "the android id is " + s);
        return s;
    }

    /**
     * Maps Configuration.orientation to this code's own numbering: ORIENTATION_PORTRAIT (1) gives
     * 0, ORIENTATION_LANDSCAPE (2) gives 1, and anything else, such as undefined (0), gives -1.
     */
    public static int getScreenOrientation(Context context2) {
        int orientation = context2.getResources().getConfiguration().orientation;
        if (orientation != 1) {
            return (orientation != 2) ? -1 : 1;
        }
        return 0;
    }

    /**
     * Splits PATH on ':' and probes each entry for an executable file named su. For example,
     * "/sbin:/system/bin" tests /sbin/su and then /system/bin/su. The first hit returns true, and
     * an exception from a file check ends the scan with false.
     */
    public static boolean hasSuInPath() {
        List asList = Arrays.asList(System.getenv("PATH").split(":"));
        try {
            for (int i = 0; i < asList.size(); ++i) {
                final File file = new File((String)asList.get(i), "su");
                System.out.println("f.getAbsolutePath():" + file.getAbsolutePath());
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * Probes a fixed list of five system directories for an executable su. The loop bound 5
     * matches the array length, so adding a directory means changing both. An exception stops the
     * scan and returns false without trying the remaining directories.
     */
    public static boolean hasSuInCommonDirs() {
        String[] array = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        for (int i = 0; i < 5; ++i) {
            try {
                final StringBuilder sb = new StringBuilder();
                sb.append(array[i]);
                sb.append("su");
                final File file = new File(sb.toString());
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
            catch (Exception ex) {
                break;
            }
        }
        return false;
    }

    /**
     * Falls back to "zh" only if reading the default locale throws. Otherwise it returns the
     * locale's language code, e.g. "en".
     */
    public static String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            return "zh";
        }
    }

    // The device fields of the ads core's config requests (config.RemoteConfigManager).

    public static String getUserAgent(Context context) {
        return UserAgentProvider.getUserAgent(context);
    }

    /** The ABIs the device runs, best first, comma-separated. */
    public static String getCpuInfo() {
        // For example, a typical 64-bit ARM device gives "arm64-v8a,armeabi-v7a,armeabi".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives "". The operator name itself can also be empty when no
        // network is registered.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static boolean isRooted() {
        return hasSuInPath() || hasSuInCommonDirs();
    }

    /** USB debugging switched on in the developer settings. */
    public static boolean isDebugging(Context context) {
        // Reads ADB_ENABLED with a default of 0, so a missing setting counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** The hardware serial where the app may read it, else Build.UNKNOWN. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber(Context context) {
        try {
            // Build.getSerial throws SecurityException when the app lacks the phone-state
            // permission. The catch turns that, and any other failure, into Build.UNKNOWN.
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    /** A proxy set for the current network. */
    public static boolean isWifiProxied(Context context) {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /** A VPN interface (tun or ppp) is up. */
    public static boolean isVpnConnected() {
        try {
            // Walks every network interface and returns on the first one that is up and whose name
            // starts with tun or ppp, e.g. tun0. Any exception during the walk yields false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** The app may see which app is in the foreground (usage access granted). */
    public static boolean isFgEnabled(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT reads as false.
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isEnabled is true when any accessibility service is on, not one particular service.
        return am != null && am.isEnabled();
    }

    /** The app runs inside an app-cloning container: its data folder is not the system's own. */
    public static boolean isVirtualized() {
        // String.valueOf turns a missing property into the text "null", so the contains checks
        // never see a null reference.
        String dataDir = String.valueOf(System.getProperty("java.io.tmpdir"));
        return dataDir.contains("/virtual/") || dataDir.contains("/parallel/");
    }

    /** A hooking framework (Xposed) is loaded in the process. */
    public static boolean isHooked(Context context) {
        try {
            // Catching Throwable covers ClassNotFoundException and linkage errors alike, and both
            // give false.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The hardware keys: 1 with back and home keys, 2 without. */
    public static int getBtnInfo(Context context) {
        // Both keys must be reported. A device with a back key but no home key yields 2.
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) ? 1 : 2;
    }

    public static boolean isLockScreenOn(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing, whether or not it is secured.
        return km != null && km.isKeyguardLocked();
    }

    /** 1 when the lock screen is secured (PIN, pattern, password), 2 when not. */
    public static int getKeyguardState(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secured and gives 2.
        return km != null && km.isKeyguardSecure() ? 1 : 2;
    }
}
