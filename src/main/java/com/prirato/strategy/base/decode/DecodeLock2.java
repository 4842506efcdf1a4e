/*
 * Holds only static fields, so every user shares one lock and one set of working values; decodes
 * must change them only while holding lock.
 */
package com.prirato.strategy.base.decode;

/**
 * The shared state of sanstats.StatsHelper's string decoder: the lock it holds while decoding, and the
 * position, key and characters it walks with.
 */
public class DecodeLock2 {
    public static final Object lock = new Object();
    public static int index;
    public static int key;
    public static char current;
    public static char previous;
    public static int counter;
}
