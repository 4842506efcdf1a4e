/*
 * Works out which ROM family the device runs from system properties read through the getprop
 * command. Both the detected name and every non-empty property value are cached in static fields.
 * isRom runs detection lazily on its first call and then only compares names, while
 * getSystemProperty does the reading.
 */
package com.prirato.strategy.base.device2;

import android.os.Build;
import android.text.TextUtils;

import com.prirato.strategy.base.util2.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RomUtils {
    public static String romName;
    public static Map<String, String> propCache = new ConcurrentHashMap<>();

    public static boolean isRom(String name) {
        // Detection runs only while romName is unset, and the first property found in this order
        // wins, so later calls reuse the stored name.
        if (romName == null) {
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                // Fallback is the uppercased manufacturer, so callers should compare against
                // uppercase names.
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(name);
    }

    /**
     * Reads a system property through getprop; non-empty values are cached.
     */
    public static String getSystemProperty(String key) {
        // if cached
        String prop = propCache.get(key);
        // Empty results are never cached, so a property that is missing runs getprop again on
        // every call.
        if (!TextUtils.isEmpty(prop)) {
            return prop;
        }
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; readLine returns null when the command prints
            // nothing.
            line = input.readLine();
            input.close();
            if (!TextUtils.isEmpty(line)) {
                propCache.put(key, line);
            }
        } catch (Exception ex) {
            Logger2.errorWithTag("Rom", "Unable to read prop " + key + ex);
            // On failure this returns null rather than an empty string, and nothing is cached.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
        return line;
    }
}
