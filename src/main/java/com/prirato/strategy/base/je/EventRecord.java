/*
 * Root of the event hierarchy, holding a timestamp, a name and a lazily computed expected flag.
 * The StoredEvent constructor copies time and name, then calls the subclass's parseJson with the
 * stored extras.
 */
package com.prirato.strategy.base.je;

import org.json.JSONObject;

public abstract class EventRecord {
    public long timestamp;
    public String name;
    public Boolean expected;

    public EventRecord() {
    }

    public EventRecord(StoredEvent storedEvent) {

        timestamp = storedEvent.getTime();
        name = storedEvent.getName();

        JSONObject extras = storedEvent.extras;

        // Runs inside the superclass constructor, before subclass field initializers. Any
        // initializer on a field that parseJson sets would overwrite the parsed value.
        parseJson(extras);
    }

    public abstract void parseJson(JSONObject extras);

    public boolean isExpected() {
        // Computed on the first call and cached, so later field changes do not alter the answer.
        if (expected == null) {
            expected = computeExpected();
        }
        return expected;
    }

    public abstract boolean computeExpected();

    @Override
    public String toString() {
        return "{" + timestamp + " " + name + '}';
    }
}
