/*
 * A static lock and cursor; because the cursor is shared, touch it only under the lock.
 */
package com.prirato.strategy.base.codec;

/** The shared state of stats.LandPageStats' string decoder: the lock it holds and its position. */
public class DecodeLock {
    public static final Object lock = new Object();
    public static int index;
}
