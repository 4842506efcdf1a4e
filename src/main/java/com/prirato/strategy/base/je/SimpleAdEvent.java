/*
 * An ad event without layers, parsed from stored extras: ad type, status, winning layer, start and
 * end times and a cache flag. Unlike LayeredEvent, it takes duration from its own "duration" extra
 * rather than subtracting the times. Expectation uses BaseEvent's filter.
 */
package com.prirato.strategy.base.je;

import android.text.TextUtils;

import org.json.JSONObject;

public class SimpleAdEvent extends BaseEvent {

    public int status;

    public String adType;

    public String layerName;
    public String layerId;

    public boolean isCached;

    public SimpleAdEvent(StoredEvent storedEvent) {
        super(storedEvent);
    }

    @Override
    public void parseJson(JSONObject extras) {
        super.parseJson(extras);
        adType = extras.optString("ad_type");

        status = extras.optInt("sts");
        layerName = extras.optString("ln");
        layerId = extras.optString("lid");

        startTime = extras.optLong("st", 0L);
        endTime = extras.optLong("et", 0L);

        // Read as stored, so it need not equal endTime minus startTime.
        duration = extras.optLong("duration", 0L);

        boolean isOffline = TextUtils.equals(extras.optString("offline"), "1");

        // optBoolean accepts a boolean or the text "true" (case-insensitive), and gives false
        // otherwise.
        isCached = extras.optBoolean("isc");
    }

    @Override
    public String toString() {
        return "{" + startTime + " " + name + " " + placementId
                + "_" + adType
                + ", isExpected=" + isExpected()
                + (isExpected() ? "" : " [" + expectFailReason + "]")
                + ", sts=" + status
                + (status == 1 ? ((isCached ? ", cachedWinner='" : ", winner='") + layerName + '_' + layerId + '\'') : "")
                + ", duration=" + duration
                + ", endTs=" + endTime
                + ", sid='" + sessionId + '\''
                + ", rid='" + requestId + '\''
                + '}';
    }
}
