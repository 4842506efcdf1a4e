/*
 * Base for header fillers: each is built with fixed required and cacheable flags, which are only
 * stored here, and implements fillAppKey to write into the JSON header.
 */
package com.prirato.strategy.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills fields of a request header; subclasses say what they write.
 */
public abstract class HeaderLoader {

    public final boolean required;
    public final boolean cacheable;

    public HeaderLoader(boolean required, boolean cacheable) {
        this.required = required;
        this.cacheable = cacheable;
    }

    /**
     * Writes the app key into the header; returns whether the header may be sent.
     */
    public abstract boolean fillAppKey(JSONObject headerRequest) throws JSONException;
}
