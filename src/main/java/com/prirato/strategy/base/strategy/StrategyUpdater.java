/*
 * Asks RemoteConfigManager for the global config again on behalf of a background worker; the tag
 * only labels the log line.
 */
package com.prirato.strategy.base.strategy;

import android.content.Context;

import com.prirato.strategy.base.config.RemoteConfigManager;
import com.prirato.strategy.base.util2.Logger2;

/**
 * The background workers' strategy update: the ads SDK's global config is asked for again
 * (RemoteConfigManager.requestGlobal, which keeps a cached config while it is valid and otherwise
 * fetches it), logged under the caller's tag.
 */
public class StrategyUpdater {

    public static void update(Context context, String tag) {
        // A null Context makes the call a no-op, with nothing logged.
        if (context == null) {
            return;
        }
        Logger2.debug("StrategyUpdater", "update for " + tag);
        RemoteConfigManager.getInstance().requestGlobal(context, null);
    }
}
