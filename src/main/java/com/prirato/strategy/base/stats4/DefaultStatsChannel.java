/*
 * Adapts the StatsChannel contract to StatsSdk. The constructor initialises the SDK manager, and
 * each event, init or flush call is forwarded to that same manager.
 */
package com.prirato.strategy.base.stats4;

import android.content.Context;

import java.util.HashMap;

public final class DefaultStatsChannel extends StatsChannel {

    public DefaultStatsChannel(Context context, String appId, boolean canUploadImmediately, boolean enabled) {
        super(canUploadImmediately, enabled);
        // This runs on every construction, so each new instance re-initialises the manager, with a
        // null appId when built by StatsManager.getInstance.
        StatsSdk.getManager().init(context, appId);
    }

    public static void register(StatsChannel channel) {
        StatsSdk.register(channel);
    }

    @Override
    public void init(Context context,String appId) {
        super.init(context, appId);
        StatsSdk.getManager().setAppId(appId);
    }


    @Override
    public void onLabeledEvent(Context context,String eventName, String label, HashMap<String, String> params) {
        // Both event paths pass 0L as the value argument; onEvent differs only in passing a null
        // label.
        StatsSdk.getManager().postEvent(eventName, label, 0L, params);
    }

    @Override
    public void onEvent(Context context,String eventName, HashMap<String, String> params) {
        StatsSdk.getManager().postEvent(eventName, null, 0L, params);
    }

    @Override
    public void flush() {
        StatsSdk.getManager().flush();
    }
}
