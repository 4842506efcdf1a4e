/*
 * Answers, through one shared instance, whether the app counts as being in the background.
 */
package com.prirato.strategy.base.lifecycle;

import com.prirato.strategy.base.embed.ProcessUtils;
import com.prirato.strategy.base.util.AppContext;

/** Whether the app is in the background: its process is not the foreground one. */
public class AppState {
    static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isInBackground() {
        // With no application context available yet, the app is treated as in the background;
        // otherwise ProcessUtils decides from that context.
        return AppContext.get() == null || !ProcessUtils.isAppInForeground(AppContext.get());
    }
}
