package com.prirato.strategy.base.channel;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CommonPrefs;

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

    public static void setConfig(String value) {
        CommonPrefs.put(KEY_CONFIG, value);
    }

    public static void recordValue(String value) {
        CommonPrefs.put(KEY_VALUE, value);
    }

    public static String readValue(String key) {
        return CommonPrefs.getString(key == null ? KEY_VALUE : key);
    }

    public static String readPref(String key) {
        return CommonPrefs.getStoredString(key);
    }

    /** The text of an asset file, or null when it cannot be read. */
    public static String readConfig(String assetPath) {
        try (InputStream in = AppGlobals.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
