/*
 * Wraps a value with its creation time from SystemClock.uptimeMillis, for visibility timing.
 */
package com.prirato.strategy.base.adaction;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public class TimestampedValue<T> {
    public long timestamp;
    @NonNull
    public final T value;

    public TimestampedValue(@NonNull T t) {
        this.value = t;
        timestamp = SystemClock.uptimeMillis();
    }
}
