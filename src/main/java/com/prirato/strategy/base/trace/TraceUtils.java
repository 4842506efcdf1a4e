/*
 * Thin wrappers over android.os.Trace sections.
 */
package com.prirato.strategy.base.trace;

import android.content.Context;
import android.os.Trace;

/**
 * Marks a named stretch of SDK work in the system trace (android.os.Trace).
 */
public final class TraceUtils {

    public static void beginSection(Context context, String name) {
        Trace.beginSection(name);
    }

    public static void endSection(Context context, String name) {
        // Ends the innermost open section on this thread whatever name is passed, so each call
        // must pair with a beginSection on the same thread.
        Trace.endSection();
    }
}
