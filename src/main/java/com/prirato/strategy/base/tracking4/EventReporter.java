/*
 * Turns an event code with its message and ad params, or a map of fields, into an event JSON
 * object through UploadInfoGenerator. It then hands the object's text to the shared TrackCache,
 * which writes it to disk. Every public method ends in localTrackSDKEvent, which makes sure the
 * cache exists in SdkHolder and carries a user id before saving.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.sdk.SdkHolder;
import com.prirato.strategy.base.util2.UidManager;

import java.util.Map;

import org.json.JSONObject;

public final class EventReporter {
    public static void reportEventWithDuration(Context context, int eventCode, String msg, long duration, AdRequestParams pid) {
        localTrackSDKEvent(context, UploadInfoGenerator.buildDurationEventJson(context, eventCode, msg, duration, pid));
    }

    public static void reportEvent(Context context, int eventCode, String msg, AdRequestParams pid) {
        localTrackSDKEvent(context, UploadInfoGenerator.buildEventJson(context, eventCode, msg, pid));
    }

    public static void reportMapEvent(Context context, Map<String, Object> params, AdRequestParams adRequestParams) {
        JSONObject event = UploadInfoGenerator.buildMapEventJson(context, params, adRequestParams);
        localTrackSDKEvent(context, event);
    }

    /**
     * siteinfo must not be null. The UploadInfoGenerator builders return null when a JSONException
     * occurs, and calling toString on that would throw.
     */
    public static void localTrackSDKEvent(Context context, JSONObject siteinfo) {
        SdkHolder sdkHolder = SdkHolder.getInstance();
        if (sdkHolder.cache == null) {
            // the cache registers itself in the holder when it is first made
            TrackCache.getInstance(context);
        }

        String siteinfoStr = siteinfo.toString();

        // The uid is looked up through UidManager only while the cache holds none. It is then
        // stored in the cache, so later events skip the lookup.
        String uid = sdkHolder.cache.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = UidManager.getUid(context);
            sdkHolder.cache.setUid(uid);
        }
        // saveTrack returns at once, because the file write runs later on the cache's executor.
        sdkHolder.cache.saveTrack(siteinfoStr);
    }
}
