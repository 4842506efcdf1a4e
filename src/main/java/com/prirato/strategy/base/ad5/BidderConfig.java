package com.prirato.strategy.base.ad5;

import android.content.Context;

import java.util.HashMap;

/**
 * Sink for named events and actions, each with a string map of parameters and a Context.
 */
public interface BidderConfig {
    void trackEvent(Context context, String name, HashMap<String, String> params);

    void trackAction(Context context, String action, HashMap<String, String> params);
}
