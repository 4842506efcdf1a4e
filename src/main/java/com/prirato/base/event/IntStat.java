/*
 * Reports SDK stat events without waiting for an answer. reportEvent logs the event, then queues a
 * task on ThreadManager's pool. The task builds the body from the common params plus the event
 * fields and POSTs it as JSON. The outcome is only logged on failure, and the caller is never
 * told.
 */
package com.prirato.base.event;

import android.util.Log;

import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;

/** The SDK's internal stats: each event (id, name, value and params) is sent to the server's stat endpoint. */
public class IntStat {
    private static final String TAG = "IntStat";

    public static void reportEvent(final int eventId, final String eventName, final String value,
                                   final HashMap<String, Object> params) {
        Log.d(TAG, "event " + eventId + " " + eventName + " " + value + " " + params);
        // The event is logged even when it is dropped here. The worker task reads getContext again
        // later, when it runs.
        if (PriraTo.getContext() == null) {
            return;
        }
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The base params are built on the worker thread, so their timestamp is the send
                // time, not the time reportEvent was called.
                HashMap<String, Object> body = CommonHelper.generateBaseParams(PriraTo.getContext());
                body.put("event_id", eventId);
                body.put("event_name", eventName);
                body.put("event_value", value);
                // The params map is nested as a JSON object under "params"; a null map leaves that
                // key out.
                if (params != null) {
                    body.put("params", new JSONObject(params));
                }
                String url = CommonHelper.getCustomDomain(PriraTo.getContext(), "stat") + "/stat/api/v1/report";
                // JsonRequestHelper is blocking, so this post holds one of the pool's four threads
                // until the exchange ends.
                JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), new JSONObject(body).toString(),
                        new JsonRequestHelper.OnRequestListener() {
                            @Override
                            public void onSuccess(String response) {
                            }

                            @Override
                            public void onFail(int code) {
                                // The code is -1 when no HTTP status came back.
                                Log.w(TAG, "event " + eventName + " not sent: " + code);
                            }
                        });
            }
        });
    }
}
