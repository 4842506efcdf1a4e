/*
 * Validates an ad event on one shared instance. The checks run in a fixed order and stop at the
 * first failure, recording only that reason on the event.
 */
package com.prirato.strategy.base.ee;

import android.text.TextUtils;

import com.prirato.strategy.base.je.BaseEvent;

/**
 * The self-check's rule for an ad event: it is expected when it names its placement and its
 * request, and does not end before it starts; otherwise the event is given the reason.
 */
public class BaseEventFilter {
    private static final BaseEventFilter instance = new BaseEventFilter();

    public static BaseEventFilter getInstance() {
        return instance;
    }

    public boolean isExpected(BaseEvent event) {
        // A placement id that is null or "" fails here, before the request id is looked at.
        if (TextUtils.isEmpty(event.placementId)) {
            event.setExpectFailReason("no pid");
            return false;
        }
        if (TextUtils.isEmpty(event.requestId)) {
            event.setExpectFailReason("no rid");
            return false;
        }
        // An endTime of 0 or less counts as not yet ended and passes. For example, start 500 with
        // end 400 fails, while start 500 with end 0 passes.
        if (event.endTime > 0 && event.endTime < event.startTime) {
            event.setExpectFailReason("ends before it starts");
            return false;
        }
        return true;
    }
}
