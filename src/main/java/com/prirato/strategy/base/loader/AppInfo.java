package com.prirato.strategy.base.loader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's ad milestones: the first time each named event (e.g. "start_load") happened.
 */
public class AppInfo {
    public static final AppInfo instance = new AppInfo();
    public final Map<String, Long> firstTimes = new ConcurrentHashMap<>();

    public static AppInfo getInstance() {
        return instance;
    }

    public void recordEvent(String name) {
        if (!firstTimes.containsKey(name)) {
            firstTimes.put(name, System.currentTimeMillis());
        }
    }
}
