/*
 * Collects signals for the given placement and spot ids and reports the outcome through a
 * SignalCollectionCallback.
 */
package com.prirato.strategy.base.signal;

import android.content.Context;

public interface SignalCollector {
    void collectSignals(Context context,
                        String[] placementIds,
                        String[] spotIds,
                        SignalCollectionCallback callback);
}
