/*
 * Nanosecond timer: call start first; lap then returns the time since the previous lap or start,
 * and elapsed the time since start.
 */
package com.prirato.strategy.base.download;

public final class Stopwatch {
    public long startTime;
    public long lastTime;

    public long lap() {
        long now = System.nanoTime();
        long delta = now - lastTime;
        lastTime = now;
        return delta;
    }

    public Stopwatch start() {
        lastTime = startTime = System.nanoTime();
        return this;
    }

    public long elapsed() {
        return System.nanoTime() - startTime;
    }
}
