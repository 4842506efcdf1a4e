/*
 * Builds a request body from the base params for a context, overlays the page's JSON params, and
 * posts it as a JSON string with the standard post header; the response goes to the listener.
 */
package com.prirato.strategy.base.util;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** A request an H5 page sends to the SDK's own server (server type 2): the base params and the page's, posted as JSON. */
public class NetworkRequestTask implements Runnable {
    private final JSONObject params;
    private final Context context;
    private final String url;
    private final JsonRequestHelper.OnRequestListener listener;

    public NetworkRequestTask(JSONObject params, Context context, String url, JsonRequestHelper.OnRequestListener listener) {
        this.params = params;
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<String, Object> body = CommonHelper.generateBaseParams(context);
        if (params != null) {
            // Page params are copied after the base params, so a page key with the same name
            // replaces the base value.
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                body.put(key, params.opt(key));
            }
        }
        JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), new JSONObject(body).toString(), listener);
    }
}
