/*
 * Maps each kind of stored event to the int kept in the type column, and fromValue maps it back.
 */
package com.prirato.strategy.base.je;

/**
 * How a stored stats event was posted (StatsManager): a plain event, or one with a label.
 */
public enum EventType {
    EVENT(1),
    LABELED(2);

    public final int value;

    EventType(int value) {
        this.value = value;
    }

    /** The type stored under value; a plain event for an unknown value. */
    public static EventType fromValue(int value) {
        for (EventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown values fall back to EVENT, so a bad row reads as a plain event instead of
        // failing.
        return EVENT;
    }
}
