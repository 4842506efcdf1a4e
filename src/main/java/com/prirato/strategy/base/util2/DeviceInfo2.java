package com.prirato.strategy.base.util2;

import android.content.Context;

import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.sdk.SdkHolder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for device and environment details.
 */
public final class DeviceInfo2
{
    /**
     * Returns an empty string when no device id source is registered on the SDK holder.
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
     * Maps the configuration orientation to 0 when it equals 1, 1 when it equals 2, and -1 for any
     * other value.
     */
    public static int getScreenOrientation(Context context2) {
        int orientation = context2.getResources().getConfiguration().orientation;
        if (orientation != 1) {
            return (orientation != 2) ? -1 : 1;
        }
        return 0;
    }

    /**
     * Returns true as soon as any PATH entry holds an executable file named "su"; any exception
     * during the scan yields false.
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
     * Checks a fixed list of directories for an executable "su"; the first exception stops the
     * scan and yields false.
     */
    public static boolean hasSuInCommonDirs() {
        String[] array = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        // The bound 5 must match the length of the directory array above.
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
     * Falls back to "zh" only if reading the default locale throws.
     */
    public static String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            return "zh";
        }
    }
}
