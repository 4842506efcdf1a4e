/*
 * Base for parsed tracking events, carrying placement, request and session ids, start and end
 * times, duration and an expectation-failure reason. Ids are read from the "pid", "rid" and "sid"
 * extras. Whether the event is expected is decided by the shared BaseEventFilter.
 */
package com.prirato.strategy.base.je;

import org.json.JSONObject;

import com.prirato.strategy.base.ee.BaseEventFilter;

/**
 * <p> 基础埋点事件分类, 包括了通用字段. 特殊事件如广告请求, 广告加载等都从这里继承.
 */

public class BaseEvent extends EventRecord {

    public String placementId;
    public String requestId;
    public String sessionId;

    public long startTime;
    public long endTime;

    public long duration;
    public String expectFailReason;

    /**
     * Lets events be built field by field, as LayeredEvent.LayerInfo does, without a StoredEvent.
     */
    public BaseEvent() {
    }

    public BaseEvent(StoredEvent storedEvent) {
        super(storedEvent);
    }

    public void setExpectFailReason(String expectFailReason) {
        this.expectFailReason = expectFailReason;
    }

    @Override
    public void parseJson(JSONObject extras) {
        // optString gives an empty string, not null, for missing keys.
        placementId = extras.optString("pid");
        requestId = extras.optString("rid");
        sessionId = extras.optString("sid");
    }

    @Override
    public boolean computeExpected() {
        // Called at most once per event, because EventRecord caches the result.
        return BaseEventFilter.getInstance().isExpected(this);
    }

    @Override
    public String toString() {
        // The bracketed reason appears only when the event is not expected.
        return "{" + startTime + " " + name + " " + placementId
                + ", isExpected=" + isExpected()
                + (isExpected() ? "" : " [" + expectFailReason + "]")
                + ", sid='" + sessionId + '\''
                + ", rid='" + requestId + '\''
                + ", duration=" + duration
                + '}';
    }
}
