package com.prirato.strategy.base.sanstats;

import android.content.Context;

import com.prirato.strategy.base.api.BidderConfig;
import com.prirato.strategy.base.stats4.StatsManager;

import java.util.HashMap;

/**
 * Bridges the BidderConfig callbacks to StatsManager, with the two names crossed: onEvent posts a
 * sampled event and onRandomEvent posts an unsampled one.
 */
public class EventForwarder implements BidderConfig {

    @Override
    public void onEvent(Context context, String eventName, HashMap<String, String> info) {
        StatsManager.postSampledEvent(context, eventName, info);
    }

    @Override
    public void onRandomEvent(Context context, String eventName, HashMap<String, String> info) {
        StatsManager.postEvent(context, eventName, info);
    }
}
