/*
 * Adapts HttpHelper's response callback to EventReporter.ReportCallback: a success response, or an
 * error code of 204, counts as delivered, while any other code is logged and reported as a failure
 * so the batch stays cached.
 */
package com.prirato.strategy.base.report3;

import com.prirato.strategy.base.ja.HttpHelper;

public final class TrackCallback implements HttpHelper.ResponseCallback {

    public final EventReporter reporter;
    public final EventReporter.ReportCallback callback;

    public TrackCallback(EventReporter reporter, EventReporter.ReportCallback callback) {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String response) {
        callback.onFinished(true);
    }

    @Override
    public final void onError(int statusCode) {
        // HttpHelper hands every code but 200 here: of those only 204 counts as success.
        if (statusCode == 204) {
            callback.onFinished(true);
        } else {
            EventReporter.logTo(reporter, "doTrack data Fail StatusCode: " + statusCode);
            callback.onFinished(false);
        }
    }
}
