/*
 * Single hook that changes each event's JSON in place before it is sent.
 */
package com.prirato.strategy.base.flyer;

import org.json.JSONObject;

/**
 * Adds fields to each event before its source sends it.
 */
public interface ParamsInterceptor {
    void intercept(JSONObject message);
}
