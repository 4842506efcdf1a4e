/*
 * Gate, merge and hand off for embed events. A name refused by the code lists, or a send made
 * before the EventIo holder exists, is logged and dropped rather than queued.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;

import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the embed SDK's events through EventIo: the lists in TaCodeLists may withhold an event; the
 * event properties (EventPrefs) go with every event, its own params over them.
 */
public class EventTracker {

    public static void send(Context context, String eventName, Map<String, String> params) {
        if (!TaCodeLists.allows(eventName)) {
            EmbedLog.logDebug("EventTracker: " + eventName + " withheld by the code lists");
            return;
        }
        EventIoHolder holder = EventIoHolder.getHolder();
        if (holder == null) {
            EmbedLog.logWarn("EventTracker: EventIo not set up, " + eventName + " dropped");
            return;
        }
        // The stored properties go in first and the call's params after, so params win on a clash.
        // Stored channel "a" with param channel "b" sends "b".
        Map<String, Object> values = new HashMap<String, Object>(EventPrefs.getEventValues());
        if (params != null) {
            values.putAll(params);
        }
        EmbedLog.logDebug("EventTracker: send " + eventName + " " + values);
        holder.trackEvent(eventName, values);
    }
}
