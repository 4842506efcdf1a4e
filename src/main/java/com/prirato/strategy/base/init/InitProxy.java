/*
 * Static SDK start state. init applies the config's store and listener, registers the debug
 * receiver once per process and installs the strategy, then stamps the times and sets initialized
 * last. The first-start time lives in private prefs and is created on first read, while the run
 * start time and the installer default are static fields. Readers fall back to the first-start
 * time when the run time or install time is missing.
 */
package com.prirato.strategy.base.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.handlers.PortalJsHandler;
import com.prirato.strategy.base.init2.InitConfig;
import com.prirato.strategy.base.sanstats.StatsHelper;

import san.r.WdrReceiver;

/**
 * The ad SDK's start state: when it first ran in this app, when this SDK run started, and
 * whether the app came from Google Play.
 */
public class InitProxy {
    private static final String PREFS = "ad_sdk_init";
    private static final String KEY_INIT_TIME = "init_time";
    private static final String PLAY_STORE = "com.android.vending";

    /**
     * Volatile, so other threads see that init finished; it is set last, after the times are
     * taken.
     */
    public static volatile boolean initialized;
    public static long sdkInitTime;
    public static boolean defaultGooglePlay;

    /**
     * Starts the SDK (init2.FeatureFlags): the config's settings store becomes the one settings are
     * read from and its strategy hears the stats; the portal's handler (type 7, as in
     * StrategyManager.defaultStrategies) becomes the strategy provider; the first start time is
     * kept, this run's start time is taken now.
     */
    public static void init(Context context, InitConfig config, boolean isAdmob) {
        AppGlobals.initContext(context);
        // Each part of the config is applied only when present, so a null config keeps the current
        // store and listener.
        if (config != null && config.getCallback() != null) {
            SettingsProxy.setStore(config.getCallback());
        }
        if (config != null && config.getStrategy() != null) {
            StatsHelper.setListener(config.getStrategy());
        }
        // Registers only on the first init in a process, so repeated init calls don't add more
        // receivers.
        if (!initialized) {
            registerDebugSwitch(context.getApplicationContext());
        }
        StrategyManager.setStrategy(new PortalJsHandler());
        // Called for its side effect: it makes sure the first-start time is stored.
        getInitTime(context);
        sdkInitTime = System.currentTimeMillis();
        initialized = true;
    }

    /**
     * The debug switch (san.r.WdrReceiver, built with the context it reads its stored settings from):
     * a broadcast of "<package>.wdr" (e.g. from adb) with its extras sets it.
     */
    private static void registerDebugSwitch(Context context) {
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".wdr");
        WdrReceiver receiver = new WdrReceiver(context);
        // From API 33 a runtime receiver must state whether it is exported; this one is exported,
        // so broadcasts from outside the app, e.g. adb, reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The time the SDK first started in this app, kept in prefs (now, on the first call). */
    public static long getInitTime(Context context) {
        if (context == null) {
            return System.currentTimeMillis();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long time = prefs.getLong(KEY_INIT_TIME, 0L);
        // A missing or non-positive stored value counts as unset, so the first call stores now and
        // later calls return that stored value.
        if (time <= 0L) {
            time = System.currentTimeMillis();
            // apply writes in the background; the value is returned at once either way.
            prefs.edit().putLong(KEY_INIT_TIME, time).apply();
        }
        return time;
    }

    public static long getInitTime() {
        return getInitTime(AppGlobals.getContext());
    }

    /** This run's start time; before init, the first start time. */
    public static long getSdkInitTime(Context context) {
        // For example, before init sdkInitTime is 0, so the stored first-start time is returned.
        return sdkInitTime > 0L ? sdkInitTime : getInitTime(context);
    }

    /** The app's install time (its package's first install), else the first start time. */
    public static long getSdkInitTimeForApp(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            // Any lookup failure falls back to the stored time; with a null context that fallback
            // is the current time.
            return getInitTime(context);
        }
    }

    /** Set from whether any mediation adapter is present; used when the installer is unknown. */
    public static void setDefaultGooglePlay(boolean fromGooglePlay) {
        defaultGooglePlay = fromGooglePlay;
    }

    public static boolean isFromGooglePlay() {
        Context context = AppGlobals.getContext();
        String installer = null;
        try {
            if (context != null) {
                // getInstallerPackageName returns null for apps with no recorded installer, so
                // such apps fall back to defaultGooglePlay.
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            installer = null;
        }
        // Only an exact com.android.vending installer counts as Google Play; any other known
        // installer gives false.
        return installer == null ? defaultGooglePlay : PLAY_STORE.equals(installer);
    }

    public static boolean isNotFromGooglePlay() {
        return !isFromGooglePlay();
    }

    public static String getFromGooglePlayText() {
        return String.valueOf(isFromGooglePlay());
    }
}
