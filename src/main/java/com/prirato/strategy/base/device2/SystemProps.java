/*
 * Reads Android system properties by running getprop and taking the first line of its output, and
 * caches whether the device runs MIUI. readProperty is synchronized on the class, so concurrent
 * property reads run one at a time.
 */
package com.prirato.strategy.base.device2;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SystemProps {

    public static String getSystemProperty(String key) {
        return readProperty(key);
    }

    public synchronized static String readProperty(String property) {
        final String CMD = "getprop ";
        String readLine = "";
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec(CMD + property);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // A failure to run the command leaves the empty string. A command that prints nothing
            // makes readLine return null.
            readLine = reader.readLine();
        } catch (Throwable th) {
        } finally {
            DeviceUtils.closeQuietly(reader);
        }
        return readLine;
    }


    public static class MiuiChecker{

        public static  Boolean miuiCache = null;

        public synchronized static boolean isMiui() {
            // Computed on the first call and cached for every later call.
            if (miuiCache == null) {
                miuiCache = RomUtils.isRom("MIUI");
            }
            return miuiCache;
        }

        /**
         * Returns the MIUI version name, or an empty string if it is not set.
         */
        public synchronized static String getMiuiVersionName() {
            String vn = getSystemProperty("ro.miui.ui.version.name");
            // Both null and empty property values are returned as "".
            if(TextUtils.isEmpty(vn)) {
                return "";
            }
            return vn;
        }
    }


}
