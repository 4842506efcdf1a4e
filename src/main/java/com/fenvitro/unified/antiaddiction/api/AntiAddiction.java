/*
 * A process-wide singleton that stores the app id and channel given at start in private
 * preferences and clears them on logout. setChannel must be called before init, because init
 * writes the channel field as it stands at that moment. Debug mode only changes the log line.
 */
package com.fenvitro.unified.antiaddiction.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirato.strategy.base.util2.Logger2;

/**
 * The game's anti-addiction (minor play-time) module, started by FenviTro with the app id and
 * channel. Its real-name check is a sign-in service and is not rebuilt: the module keeps its
 * settings (prefs "fenviTro_anti_addiction"), which logout forgets.
 */
public class AntiAddiction {
    private static final AntiAddiction INSTANCE = new AntiAddiction();

    private Context context;
    private String appId;
    private String channel;
    private boolean debugMode;

    public static AntiAddiction getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init(Context context, String appId) {
        // Keeps the application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        // A null channel is written as null, which removes the key.
        prefs().edit().putString("app_id", appId).putString("channel", channel).apply();
        Logger2.debug("AntiAddiction", "init, appId: " + appId + ", channel: " + channel + ", debug: " + debugMode);
    }

    public void logout() {
        // Before init there is no context, so logout does nothing instead of failing.
        if (context != null) {
            // commit writes synchronously, so the settings are gone from disk when logout returns.
            prefs().edit().clear().commit();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("fenviTro_anti_addiction", Context.MODE_PRIVATE);
    }
}
