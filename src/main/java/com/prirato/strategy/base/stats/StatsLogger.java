/*
 * A thin singleton over StatsManager.flush that logs which caller asked.
 */
package com.prirato.strategy.base.stats;

import com.prirato.strategy.base.stats4.StatsManager;
import com.prirato.strategy.base.util2.Logger2;

/**
 * The background workers' stats step: with a network at hand, it posts what the stats channels hold
 * (StatsManager.flush), logged under the caller's tag.
 */
public class StatsLogger {
    static final StatsLogger INSTANCE = new StatsLogger();

    public static StatsLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the tag first, then flushes.
     */
    public void log(String tag) {
        Logger2.debug("StatsLogger", "flush stats for " + tag);
        StatsManager.flush();
    }
}
