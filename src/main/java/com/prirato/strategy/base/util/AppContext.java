/*
 * Holds the application context of whatever is passed to init. A null input is ignored, and get
 * returns null until init has been called with a context.
 */
package com.prirato.strategy.base.util;

import android.content.Context;

/** The application context for code that runs without one at hand (the background workers). */
public class AppContext {
    static volatile Context context;

    public static void init(Context context) {
        if (context != null) {
            AppContext.context = context.getApplicationContext();
        }
    }

    public static Context get() {
        return context;
    }
}
