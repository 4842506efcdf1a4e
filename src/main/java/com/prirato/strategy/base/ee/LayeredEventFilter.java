/*
 * Validates a whole layered ad request: the base event rule first, then the fill and winner rule,
 * then every layer in list order. Only the first failure's reason is kept on the event.
 */
package com.prirato.strategy.base.ee;

import android.text.TextUtils;

import com.prirato.strategy.base.je.LayeredEvent;

/**
 * An ad request with its waterfall layers is expected when it passes the ad event rule, a filled
 * request (status 1) names its winning layer, and each of its layers is expected.
 */
public class LayeredEventFilter {
    private static final LayeredEventFilter instance = new LayeredEventFilter();

    public static LayeredEventFilter getInstance() {
        return instance;
    }

    public boolean isExpected(LayeredEvent event) {
        // The base filter has already set its own reason on failure, so it is not overwritten
        // here.
        if (!BaseEventFilter.getInstance().isExpected(event)) {
            return false;
        }
        if (event.status == 1 && TextUtils.isEmpty(event.layerId)) {
            event.setExpectFailReason("filled without a winner");
            return false;
        }
        // A null layer list passes. The scan stops at the first failing layer, so a platform "p"
        // with layer "7" gives "layer p_7 not expected".
        if (event.layers != null) {
            for (LayeredEvent.LayerInfo layer : event.layers) {
                if (!layer.isExpected()) {
                    event.setExpectFailReason("layer " + layer.platform + "_" + layer.layerId + " not expected");
                    return false;
                }
            }
        }
        return true;
    }
}
