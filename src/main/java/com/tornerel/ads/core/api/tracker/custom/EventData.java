/*
 * A plain mutable bean: the event id is 0 and the JSON null until the setters run, and the JSON
 * object is stored as given, not copied.
 */
package com.tornerel.ads.core.api.tracker.custom;

import org.json.JSONObject;

/**
 * One ads SDK event as reported: its id and its JSON.
 */
public class EventData {
    private int eventId;
    private JSONObject event;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public JSONObject getEvent() {
        return event;
    }

    public void setEvent(JSONObject event) {
        this.event = event;
    }
}
