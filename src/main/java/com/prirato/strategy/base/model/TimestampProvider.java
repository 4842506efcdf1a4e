/*
 * Single-method time source, so the clock used for the macro can be supplied from outside.
 */
package com.prirato.strategy.base.model;

/**
 * Gives the time (milliseconds) a tracking URL's {TIMESTAMP} macro takes.
 */
public interface TimestampProvider {
    long getTimestamp();
}
