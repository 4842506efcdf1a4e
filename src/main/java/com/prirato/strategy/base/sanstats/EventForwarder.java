package com.prirato.strategy.base.sanstats;

import android.content.Context;

import com.prirato.strategy.base.ad5.BidderConfig;
import com.prirato.strategy.base.stats4.StatsManager;

import java.util.HashMap;

/**
 * Bridges the BidderConfig callbacks to StatsManager: trackEvent posts a sampled event and
 * trackAction an unsampled one.
 */
public class EventForwarder implements BidderConfig {

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> info) {
        StatsManager.postSampledEvent(context, eventName, info);
    }

    @Override
    public void trackAction(Context context, String eventName, HashMap<String, String> info) {
        StatsManager.postEvent(context, eventName, info);
    }
}
