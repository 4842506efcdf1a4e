/*
 * Holds only static helpers. Config and values are stored in CommonPrefs under two fixed keys, and
 * asset text is read through the global application context, so AppGlobals must hold a context
 * before readConfig can succeed.
 */
package com.prirato.strategy.base.channel;

import android.content.Context;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.util2.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The channel side of StrategyManager: the channel config, values recorded under a key and read
 * back (kept in CommonPrefs), and the app's asset files. It runs on the app's context
 * (AppGlobals), since StrategyManager does not pass its Context on.
 */
public class ChannelHelper {
    public static final String KEY_CONFIG = "channel_config";
    public static final String KEY_VALUE = "channel_value";

    public static void init() {
    }

    public static void track(Object tracker) {
    }

    /** An event of the channel (ad4.ActivityTracker reports "init_portal" at the app's first init): logged. */
    public static void report(Context context, String event) {
        Logger2.debug("ChannelHelper", "#report: " + event);
    }

    public static void setConfig(String value) {
        CommonPrefs.put(KEY_CONFIG, value);
    }

    public static void recordValue(String value) {
        CommonPrefs.put(KEY_VALUE, value);
    }

    public static String readValue(String key) {
        // A null key reads the value recordValue stored; any other key reads that preference
        // directly.
        return CommonPrefs.getString(key == null ? KEY_VALUE : key);
    }

    public static String readPref(String key) {
        return CommonPrefs.getStoredString(key);
    }

    /** The text of an asset file, or null when it cannot be read. */
    public static String readConfig(String assetPath) {
        // try-with-resources closes the asset stream on every path. Any failure, including a
        // missing asset or no context, falls to the catch and gives null.
        try (InputStream in = AppGlobals.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. Bytes are gathered in
            // 4096-byte chunks and decoded as UTF-8 only once at the end, so a multibyte character
            // split across two chunks still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
