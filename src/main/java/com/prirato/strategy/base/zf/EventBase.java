/*
 * Records one stats event in final fields that are set once by the constructor; only time and name
 * have getters. The params list is stored as passed in, so later changes the caller makes to that
 * list show through here.
 */
package com.prirato.strategy.base.zf;

import com.prirato.strategy.base.je.EventType;

import java.util.List;

/**
 * One stats event as the strategy store (je.StrategyManager) keeps it: the process run it came
 * from (commit id), its sequence number in that run, how it was posted, when, its name, label and
 * value, and its parameters.
 */
public class EventBase {
    public final String commitId;
    public final long sn;
    public final EventType type;
    public final long time;
    public final String name;
    public final String label;
    public final long value;
    public final List<String> params;

    /**
     * Takes values in any order of validity; no argument is checked, so any reference may be null.
     */
    public EventBase(String commitId, long sn, EventType type, long time, String name, String label, long value,
                     List<String> params) {
        this.commitId = commitId;
        this.sn = sn;
        this.type = type;
        this.time = time;
        this.name = name;
        this.label = label;
        this.value = value;
        this.params = params;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
