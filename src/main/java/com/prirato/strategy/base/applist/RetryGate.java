/*
 * Each gate keeps one timestamp in the "retry_gate" preferences under its name, so gates with the
 * same name share a window. isExpired reads the timestamp, and recordResult writes it only on
 * success.
 */
package com.prirato.strategy.base.applist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A time window for a repeated job: it is open (expired) once the interval has passed since the
 * last successful run, kept in prefs under the gate's name; a failed run leaves it open.
 */
public class RetryGate {
    private static final String PREFS = "retry_gate";
    public final Context context;
    public final String name;
    public final long intervalMillis;

    public RetryGate(Context context, String name, long intervalMillis) {
        this.context = context;
        this.name = name;
        this.intervalMillis = intervalMillis;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isExpired() {
        long last = prefs().getLong(name, 0L);
        // A gate that never succeeded reads 0 and is open at once. Math.abs measures a future
        // timestamp by its distance, so a clock set back by more than the interval also opens the
        // gate. Example: with an interval of 3600000, a run 3599999 ms ago keeps the gate closed.
        return Math.abs(System.currentTimeMillis() - last) >= intervalMillis;
    }

    public void recordResult(boolean success) {
        if (success) {
            prefs().edit().putLong(name, System.currentTimeMillis()).apply();
        }
    }
}
