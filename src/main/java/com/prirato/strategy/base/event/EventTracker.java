/*
 * Forwards named events to the EventIoHolder tracker. init builds the holder from the application
 * context and fires it, and track relies on that holder having been created. track maps a numeric
 * event code to a name and drops any code without one. It flattens the JSON one level into a map
 * and adds the app id, a fixed sdk_ver and the segment channel before sending. isEnabled returns
 * true, so neither gate stops a call.
 */
package com.prirato.strategy.base.event;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.segment.Segment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {

    /**
     * Set only by init, and always to the application context rather than the caller's context.
     */
    public static Context appContext;

    public static void init(Context context) {
        if (!isEnabled()) {
            return;
        }
        try {
            appContext = context.getApplicationContext();
            // The cast needs the application context to be an Application. appContext is already
            // assigned before this line, so a failure here leaves it set while the holder is not
            // created.
            EventIoHolder.createHolder(EventIoConfigFactory.toBuilder((Application) appContext)
                    .build()).fire();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void track(int code, JSONObject jsonObject) {
        if (!isEnabled()) {
            return;
        }
        try {
            if (jsonObject != null) {
                String eventName = getEventName(code);
                if (!TextUtils.isEmpty(eventName)) {
                    Map<String, Object> eventInfoMap = new HashMap<>();
                    // Only one level is flattened: a child's own keys move to the top level and
                    // the parent key is dropped. For example, "props":{"duration":"5"} becomes
                    // duration "5". A child key that repeats a top-level key overwrites or is
                    // overwritten depending on iteration order.
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object object = jsonObject.opt(key);
                        // Nested objects are flattened into the top-level map
                        if (object instanceof JSONObject) {
                            JSONObject child = (JSONObject) object;
                            Iterator<String> childIt = child.keys();
                            while (childIt.hasNext()) {
                                String childKey = childIt.next();
                                eventInfoMap.put(childKey, child.opt(childKey));
                            }
                        } else {
                            eventInfoMap.put(key, object);
                        }
                    }
                    // These are added after flattening, so they replace any event keys named
                    // appid, sdk_ver or ch.
                    eventInfoMap.put("appid", TorneRelAds.getDefault().getAppId());
                    eventInfoMap.put("sdk_ver", 275);
                    Segment segment = TorneRelAds.getDefault().getSegment();
                    if (segment != null) {
                        String channel = segment.getChannel();
                        if (!TextUtils.isEmpty(channel)) {
                            eventInfoMap.put("ch", channel);
                        }
                    }
                    EventIoHolder.getHolder()
                            .trackEvent(eventName, eventInfoMap);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Any code not listed returns an empty string, which track treats as "do not send".
     */
    public static String getEventName(int eventCode) {
        switch (eventCode) {
            case 1000:
                return "med_app_start";
            case 1001:
                return "med_sdk_init_start";
            case 1002:
                return "med_sdk_init_end";
            case 2000:
                return "med_req_adunit_start";
            case 2001:
                return "med_req_adunit_end";
            case 2002:
                return "med_req_adconfig_start";
            case 2003:
                return "med_req_adconfig_end";
            case 3000:
                return "med_req_lineitem_start";
            case 3001:
                return "med_req_lineitem_end";
            case 3002:
                return "med_ad_is_ready";
            case 3004:
                return "med_ad_call_show";
            case 3005:
                return "med_ad_imp";
            case 3006:
                return "med_ad_click";
            case 3007:
                return "med_ad_skip";
            case 3008:
                return "med_video_play_start";
            case 3009:
                return "med_video_play_end";
            case 3010:
                return "med_reward_result";
            case 4001:
                return "med_gm_show_error";
            case 4002:
                return "med_accessbility_service";
            default:
                return "";
        }
    }

    public static boolean isEnabled() {
        return true;
    }
}
