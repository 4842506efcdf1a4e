/*
 * Wrapper around a JSONObject plus a chaining builder: JsonObjectBuilder.put adds entries one by
 * one and build wraps that same object, not a copy, in a JsonBuilder.
 */
package com.prirato.strategy.base.handler;

import org.json.JSONObject;

/** Builds a JSONObject by chained puts; a value JSON refuses is left out. */
public class JsonBuilder {
    public final JSONObject json;

    public JsonBuilder(JSONObject json) {
        this.json = json;
    }

    public static class JsonObjectBuilder {
        private final JSONObject json;

        /** Builds onto json, or onto a new object where it is null. */
        public JsonObjectBuilder(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        public JsonObjectBuilder put(String key, Object value) {
            try {
                // putOpt silently skips a null key or value; a value JSON rejects, such as NaN,
                // throws and is logged instead of breaking the chain.
                json.putOpt(key, value);
            } catch (Exception e) {
                Logger2.log("JsonBuilder", "skip " + key + ": " + e);
            }
            return this;
        }

        public JsonBuilder build() {
            return new JsonBuilder(json);
        }
    }
}
