/*
 * Carries one entry of the queue that JsBridge decodes from a setresult URI. toString writes it
 * back as JSON with the same keys it was parsed from, including "ts" for timestamp.
 */
package com.prirato.strategy.base.jsbridge;

import com.prirato.strategy.base.handler.JsonBuilder;

import org.json.JSONObject;

public class NativeCallbackMessage {

    /**
     * methodId, callbackId, msgType and ts are required when JsBridge parses an entry; params may
     * be absent, in which case it stays null.
     */
    public int methodId;
    public String callbackId;
    public String msgType;
    public long timestamp;
    public JSONObject params;

    public NativeCallbackMessage(int methodId, String callbackId, String msgType, long timestamp,
                                 JSONObject params) {
        this.methodId = methodId;
        this.callbackId = callbackId;
        this.msgType = msgType;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public String toString() {
        JsonBuilder.JsonObjectBuilder builder = new JsonBuilder.JsonObjectBuilder(null);
        builder.put("methodId", this.methodId);
        builder.put("callbackId", this.callbackId);
        builder.put("msgType", this.msgType);
        builder.put("ts", this.timestamp);
        builder.put("params", this.params);
        return builder.build().json.toString();
    }

}
