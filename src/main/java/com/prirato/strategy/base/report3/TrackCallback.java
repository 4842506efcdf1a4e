package com.prirato.strategy.base.report3;

import com.prirato.strategy.base.net.HttpCallback;

/**
 * Maps the HTTP result onto the report callback.
 */
public final class TrackCallback implements HttpCallback {

    public final EventReporter reporter;
    public final EventReporter.ReportCallback callback;

    public TrackCallback(EventReporter reporter, EventReporter.ReportCallback callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onFinished(true);
    }

    @Override
    public final void onStatus(int statusCode) {
        // Only status 204 counts as success here. Any other code is treated as a failure.
        if (statusCode == 204) {
            callback.onFinished(true);
        } else {
            EventReporter.logTo(reporter, "doTrack data Fail StatusCode: " + statusCode);
            callback.onFinished(false);
        }
    }
}
