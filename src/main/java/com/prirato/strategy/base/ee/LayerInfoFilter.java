/*
 * Validates one waterfall layer on a single shared instance, checking its delay first and then its
 * end time.
 */
package com.prirato.strategy.base.ee;

import com.prirato.strategy.base.je.LayeredEvent;

/**
 * A waterfall layer is expected when it does not start before its request and does not end
 * before it starts.
 */
public class LayerInfoFilter {
    private static final LayerInfoFilter instance = new LayerInfoFilter();

    public static LayerInfoFilter getInstance() {
        return instance;
    }

    public boolean isExpected(LayeredEvent.LayerInfo layer) {
        // A delay of exactly 0 passes; only a negative delay fails.
        if (layer.delayDuration < 0) {
            layer.setExpectFailReason("starts before its request");
            return false;
        }
        // As with ad events, an end of 0 or less means not ended and is not compared.
        if (layer.endTime > 0 && layer.endTime < layer.startTime) {
            layer.setExpectFailReason("ends before it starts");
            return false;
        }
        return true;
    }
}
