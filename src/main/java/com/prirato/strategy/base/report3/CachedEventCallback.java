/*
 * Completion callback for one batch of cached events sent by EventReporter. On success it deletes
 * exactly that batch from the event cache; on failure the events stay for a later pass. Either way
 * it stores the report time, which restarts the time condition sendReport checks, and schedules
 * the next pass.
 */
package com.prirato.strategy.base.report3;

import com.prirato.strategy.base.ub.EventCache;

import java.util.List;

public final class CachedEventCallback implements EventReporter.ReportCallback {

    public final EventReporter reporter;
    public final List<EventCache.CachedEvent> events;

    public CachedEventCallback(EventReporter reporter, List<EventCache.CachedEvent> events) {
        this.reporter = reporter;
        this.events = events;
    }

    @Override
    public final void onFinished(boolean success) {
        if (success) {
            EventReporter.logTo(reporter,"Send Cached Event Success, Remove From Cache");
            EventReporter.getCache(reporter).removeEvents(CachedEventCallback.this.events);
        } else {
            EventReporter.logTo(reporter,"Send Cached Event Fail");
        }
        EventReporter.setLastReportTime(reporter, System.currentTimeMillis());
        EventReporter.scheduleNextFromStatic(reporter);
    }

}
