/*
 * Holds a message for the page and serializes it in toString as a JSON object: msgType first, then
 * callbackId for "call" or eventId for "event", then params.
 */
package com.prirato.strategy.base.jsbridge;

import com.prirato.strategy.base.handler.JsonBuilder;

import org.json.JSONObject;

public class JsOutgoingMessage {

    public String msgType;
    // method call
    public String callbackId;
    // event call
    public int eventId;
    // param json object
    public JSONObject params;

    public JsOutgoingMessage(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        JsonBuilder.JsonObjectBuilder builder = new JsonBuilder.JsonObjectBuilder(null);
        builder.put("msgType", this.msgType);
        // Any other msgType writes only msgType and params, so callbackId and eventId are left out
        // even when they are set.
        switch (this.msgType) {
            case "call":
                builder.put("callbackId", this.callbackId);
                break;
            case "event":
                builder.put("eventId", this.eventId);
                break;
            default:
                break;
        }
        builder.put("params", this.params);
        return builder.build().json.toString();
    }

}
