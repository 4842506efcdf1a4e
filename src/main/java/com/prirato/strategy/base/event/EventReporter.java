/*
 * Turns ad-unit, line-item and free-form events into JSON objects. Each object goes to three sinks
 * in a fixed order: registered EventCallback listeners, the SDK data flyer, and EventTracker. Each
 * event gets a lowercase random UUID as "id" and the current time in milliseconds as "ts". "neid"
 * carries the event type that EventTracker turns into a name. "res" comes from an explicit result,
 * else from the AdError through toResultCode, else 1. In the two typed reporters, one try block
 * wraps everything, so any exception drops the whole event instead of reaching the caller.
 */
package com.prirato.strategy.base.event;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;
import com.tornerel.ads.core.api.tracker.custom.EventData;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.prirato.strategy.base.device.DeviceIdSource;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventReporter {
    // Logging is a no-op
    public static void log(String log) {
    }

    /**
     * Every listener gets the same EventData in turn, and a throw from one listener is caught so
     * the others still run. An empty or null set returns before any EventData is built. The
     * copy-on-write set lets listeners be added or removed while this loop runs without a
     * ConcurrentModificationException.
     */
    public static void dispatchCallbacks(JSONObject eventJsonObject, int eventId) {
        SdkCore sdkCore = (SdkCore) TorneRelAds.getDefault();
        CopyOnWriteArraySet<EventCallback> eventCallbacks = sdkCore.getEventCallbacks();
        if (eventCallbacks == null || eventCallbacks.isEmpty()) {
            return;
        }
        EventData data = new EventData();
        data.setEvent(eventJsonObject);
        data.setEventId(eventId);
        for (EventCallback callback : eventCallbacks) {
            try {
                callback.onEvent(data);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the send when the SDK core has no data flyer.
     */
    public static void sendToSdk(JSONObject eventJsonObject) {
        DeviceIdSource dataFlyer = ((SdkCore) TorneRelAds.getDefault()).getDataFlyer();
        if (dataFlyer != null) {
            dataFlyer.sendEvent(eventJsonObject);
        }
    }

    /**
     * A background caller's report (san.j.HighPriorityWorker): an event whose message is the caller's
     * tag, reported as report(JSONObject) reports it.
     */
    public static void report(Context context, String tag) {
        // JSONObject.put returns the same object, so the new event passes straight into
        // report(JSONObject).
        try {
            report(new JSONObject().put("msg", tag));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the caller's object in place, adding id, ts and possibly res. A null argument does
     * nothing at all.
     */
    public static void report(JSONObject eventJsonObject) {
        if (eventJsonObject != null) {
            try {
                eventJsonObject.put("id", UUID.randomUUID().toString().toLowerCase());
                eventJsonObject.put("ts", System.currentTimeMillis());
                // A missing "res" and an explicit -1 both read as -1 here, so both become 1; any
                // other value is kept. For example, {"res":0} stays 0, and {} gets res 1.
                if (eventJsonObject.optInt("res", -1) == -1) {
                    eventJsonObject.put("res", 1);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Without a "neid" the id is -1. getEventName has no name for -1, so EventTracker
            // skips the event, while listeners and the data flyer still receive it.
            int eventId = eventJsonObject.optInt("neid", -1);
            dispatchCallbacks(eventJsonObject, eventId);
            log("Event: " + eventJsonObject);
            sendToSdk(eventJsonObject);
            EventTracker.track(eventId, eventJsonObject);
        }
    }

    /**
     * The event must be non-null. A null ad or line item only leaves out that group of fields.
     */
    public static void reportAdUnitEvent(AdUnitEvent event) {
        try {
            JSONObject jsonObject = new JSONObject();
            AdUnit ad = event.getAd();
            int eventType = event.getEventType();
            jsonObject.put("id", UUID.randomUUID().toString().toLowerCase());
            jsonObject.put("ts", System.currentTimeMillis());
            // 0 and negative ids count as unset, so no "eid" is written.
            if (event.getEventId() > 0) {
                jsonObject.put("eid", event.getEventId());
            }
            jsonObject.put("neid", eventType);
            if (!TextUtils.isEmpty(event.getScene())) {
                jsonObject.put("sc", event.getScene());
            }
            if (ad != null) {
                jsonObject.put("ad", ad.getId());
                jsonObject.put("ad_format_id", ad.getAdType().getType());
                jsonObject.put("adreq", ad.getRequestId());
                if (ad.getSegment() != null) {
                    jsonObject.put("seg", ad.getSegment().getId());
                }
                if (!TextUtils.isEmpty(ad.getAbTest())) {
                    jsonObject.put("abt", ad.getAbTest());
                }
                if (!TextUtils.isEmpty(ad.getAbTestId())) {
                    jsonObject.put("abtest_id", ad.getAbTestId());
                }
                jsonObject.put("cb", ad.getCallbackInfo());
            }
            LineItemConfig lineItem = event.getLineItem();
            if (lineItem != null) {
                jsonObject.put("li", lineItem.getLineItemId());
                jsonObject.put("li_format_id", lineItem.getAdType().getType());
                // The mediation version is written twice: under "med" every time, and under
                // "msdkv" only when it is non-empty.
                jsonObject.put("med", lineItem.getMediationVersion());
                jsonObject.put("nw", lineItem.getNetwork().getNetworkId());
                jsonObject.put("bidfloor", lineItem.getEcpm());
                jsonObject.put("is_bidding", lineItem.isHeaderBidding() ? 1 : 0);
                String networkSdkVersion = lineItem.getNetworkSdkVersion();
                if (!TextUtils.isEmpty(networkSdkVersion)) {
                    jsonObject.put("nsdkv", networkSdkVersion);
                }
                String mediationVersion = lineItem.getMediationVersion();
                if (!TextUtils.isEmpty(mediationVersion)) {
                    jsonObject.put("msdkv", mediationVersion);
                }
            }
            AdError error = event.getError();
            // An explicit result of 0 or more wins even when an error is set. For example, result
            // 0 with error code 2 gives res 0, while an unset result with error code 2 gives 3,
            // and neither gives 1.
            if (event.getResult() >= 0) {
                jsonObject.put("res", event.getResult());
            } else if (error != null) {
                int code = toResultCode(error, true);
                jsonObject.put("res", code);
            } else {
                jsonObject.put("res", 1);
            }
            // An explicit message wins. Otherwise the error's inner message is wrapped as a JSON
            // string {"error": ...}. If there is neither, no "msg" is written.
            if (!TextUtils.isEmpty(event.getMessage())) {
                jsonObject.put("msg", event.getMessage());
            } else if (error != null) {
                String innerMessage = error.getInnerMessage();
                if (!TextUtils.isEmpty(innerMessage)) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("error", innerMessage);
                    jsonObject.put("msg", jsonObject1.toString());
                }
            }

            // Props values are stringified numbers or ids, and "props" is attached only when at
            // least one key was added.
            JSONObject propsJson = new JSONObject();
            if (event.getDuration() > 0) {
                propsJson.put("duration", String.valueOf(event.getDuration()));

            }
            if (event.getFullscreenAdCount() > 0) {
                propsJson.put("fdadc", String.valueOf(event.getFullscreenAdCount()));
            }
            if (lineItem != null) {
                propsJson.put("nwad", lineItem.getNetworkAdUnitId());
                propsJson.put("is_fullscreen_video", String.valueOf(lineItem.isInterstitial() ? 1 : 0));
            }
            // Secondary line item fields also go into props, so props can be non-empty even with
            // no duration and no line item.
            putSecondaryLineItem(event.getSecondaryLineItem(), propsJson);
            if (propsJson.length() > 0) {
                jsonObject.put("props", propsJson);
            }
            // Listeners see the finished object before it is sent to the data flyer and
            // EventTracker.
            dispatchCallbacks(jsonObject, eventType);
            log("AdUnitEvent: " + jsonObject);
            sendToSdk(jsonObject);
            EventTracker.track(eventType, jsonObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Error codes 1 to 6 map to fixed result codes, and any other code returns 0. Only code 3
     * depends on the flag: it gives 4 for ad-unit events and 5 for line-item events. For example,
     * code 5 gives 10 and code 4 gives 2.
     */
    public static int toResultCode(AdError error, boolean isAdUnitError) {
        int res = 0;
        switch (error.getCode()) {
            case 1:
                res = 9;
                break;
            case 2:
                res = 3;
                break;
            case 3:
                res = isAdUnitError ? 4 : 5;
                break;
            case 4:
                res = 2;
                break;
            case 5:
                res = 10;
                break;
            case 6:
                res = 11;
                break;
        }
        return res;
    }

    /**
     * The ad unit here comes from the line item, so an event without a line item carries neither
     * ad nor line item fields. Unlike ad-unit events, "cb" comes from the line item's callback,
     * and "adreq" comes from the event rather than the ad.
     */
    public static void reportLineItemEvent(LineItemEvent event) {
        try {
            JSONObject jsonObject = new JSONObject();
            LineItemConfig li = event.getLineItem();
            AdUnit ad = null;
            if (li != null) {
                ad = li.getAdUnit();
            }

            int eventType = event.getEventType();
            jsonObject.put("id", UUID.randomUUID().toString().toLowerCase());
            jsonObject.put("ts", System.currentTimeMillis());
            if (event.getEventId() > 0) {
                jsonObject.put("eid", event.getEventId());
            }
            jsonObject.put("neid", eventType);
            if (ad != null) {
                jsonObject.put("ad", ad.getId());
                jsonObject.put("ad_format_id", ad.getAdType().getType());
                if (ad.getSegment() != null) {
                    jsonObject.put("seg", ad.getSegment().getId());
                }
                if (!TextUtils.isEmpty(ad.getAbTest())) {
                    jsonObject.put("abt", ad.getAbTest());
                }
                if (!TextUtils.isEmpty(ad.getAbTestId())) {
                    jsonObject.put("abtest_id", ad.getAbTestId());
                }
            }
            if (li != null) {
                jsonObject.put("li", li.getLineItemId());
                jsonObject.put("li_format_id", li.getAdType().getType());
                jsonObject.put("nw", li.getNetwork().getNetworkId());
                jsonObject.put("med", li.getMediationVersion());
                String networkSdkVersion = li.getNetworkSdkVersion();
                if (!TextUtils.isEmpty(networkSdkVersion)) {
                    jsonObject.put("nsdkv", networkSdkVersion);
                }
                String mediationVersion = li.getMediationVersion();
                if (!TextUtils.isEmpty(mediationVersion)) {
                    jsonObject.put("msdkv", mediationVersion);
                }
                jsonObject.put("bidfloor", li.getEcpm());
                jsonObject.put("is_bidding", li.isHeaderBidding() ? 1 : 0);
                jsonObject.put("cb", li.getCallback());

            }
            AdError error = event.getError();
            if (error != null) {
                // The line item message is preferred and the short message is the fallback. Both
                // are sent with the line item code as a JSON string in "msg" whenever an error is
                // set.
                String errMsg = error.getLineItemMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = error.getShortMessage();
                }
                JSONObject errorJson = new JSONObject();
                errorJson.put("code", error.getLineItemCode());
                errorJson.put("error", errMsg);
                jsonObject.put("msg", errorJson.toString());
            }
            // "req" is written for every line-item event, while "adreq" below is written only for
            // the request start and end types.
            jsonObject.put("req", event.getRequestId());
            // Line item request start / end events
            if (eventType == 3000
                    || eventType == 3001) {
                jsonObject.put("adreq", event.getAdRequest());
            }
            if (event.getResult() >= 0) {
                jsonObject.put("res", event.getResult());
            } else if (error != null) {
                int code = toResultCode(error, false);
                jsonObject.put("res", code);
            } else {
                jsonObject.put("res", 1);
            }
            // LineItemEvent.getScene never returns null, so "sc" is always put, possibly as an
            // empty string. Ad-unit events leave an empty scene out.
            jsonObject.put("sc", event.getScene());
            JSONObject props = new JSONObject();
            if (event.getDuration() > 0) {
                props.put("duration", String.valueOf(event.getDuration()));
            }
            if (li != null) {
                props.put("nwad", li.getNetworkAdUnitId());
            }
            int fullscreenAdCount = event.getFullscreenAdCount();
            if (fullscreenAdCount > 0) {
                props.put("fdadc", String.valueOf(fullscreenAdCount));
                // The index is zero-based but sent one-based. A count of 3 with index 0 gives
                // "3-1". The default index of -1 leaves out "fdadi", and a count of 0 leaves out
                // both keys.
                int index = event.getFullscreenAdIndex();
                if (index >= 0) {
                    props.put("fdadi", fullscreenAdCount + "-" + (index + 1));
                }
            }
            putSecondaryLineItem(event.getSecondaryLineItem(), props);
            if (props.length() > 0) {
                jsonObject.put("props", props);
            }
            dispatchCallbacks(jsonObject, eventType);
            log("LineItemEvent: " + jsonObject);
            sendToSdk(jsonObject);
            EventTracker.track(eventType, jsonObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * A null secondary line item leaves props untouched. The network id is written only when a
     * network is present. If a later put throws, the keys already added stay in props.
     */
    public static void putSecondaryLineItem(SecondaryLineItem secondaryLineItem, JSONObject propsObject) {
        if (secondaryLineItem != null) {
            try {
                Network network = secondaryLineItem.getNetwork();
                if (network != null) {
                    propsObject.put("mobrain_nw", network.getNetworkId());
                }
                propsObject.put("mobrain_nwad", secondaryLineItem.getAdUnitId());
                propsObject.put("mobrain_ecpm", secondaryLineItem.geteCPM());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
