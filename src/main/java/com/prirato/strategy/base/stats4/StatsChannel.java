/*
 * Base type for a statistics sink. Subclasses must supply flush and onEvent, while init and
 * onLabeledEvent do nothing by default, so a channel that does not override onLabeledEvent drops
 * labeled events.
 */
package com.prirato.strategy.base.stats4;

import android.content.Context;

import java.util.HashMap;

public abstract class StatsChannel {
    public boolean enabled;

    public StatsChannel(boolean canUploadImmediately, boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void init(Context context, String appId) {

    }

    public abstract void flush();

    public abstract void onEvent(Context context, String eventId, HashMap<String, String> params);

    public void onLabeledEvent(Context context, String eventId, String label, HashMap<String, String> params){

    }

}
