/*
 * Keeps process-wide ad bookkeeping. A map records, for each event name, the epoch millis at which
 * it was first recorded. Accessors read the stored config version and time from settings, and
 * refresh() triggers a strategy update.
 */
package com.prirato.strategy.base.loader;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.strategy.StrategyUpdater;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's ad milestones: the first time each named event (e.g. "start_load") happened.
 */
public class AppInfo {
    public static final AppInfo instance = new AppInfo();
    /**
     * A concurrent map, so recordEvent may be called from several threads; it is public, so
     * readers take times straight from it.
     */
    public final Map<String, Long> firstTimes = new ConcurrentHashMap<>();

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * Asks for the ads config again for source (the debug switch's "PUPPY" after it changed the
     * settings), as the background workers' strategy update does.
     */
    public void refresh(String source, boolean force) {
        StrategyUpdater.update(AppGlobals.getContext(), source);
    }

    /**
     * The version and time of the cloud config last pulled (StatsReporter's pull report), as the
     * settings store keeps them beside its "cache_data_time"; "" before a pull stored them.
     */
    public static String getConfigVersion() {
        return SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "config_version");
    }

    public static String getConfigTime() {
        return SettingsProxy.getStringOrEmpty(AppGlobals.getContext(), "config_time");
    }

    public void recordEvent(String name) {
        // Only the first call for a name stores a time; later calls leave it unchanged. Example:
        // recording "start_load" at 1000 ms and again at 5000 ms keeps 1000.
        if (!firstTimes.containsKey(name)) {
            firstTimes.put(name, System.currentTimeMillis());
        }
    }
}
