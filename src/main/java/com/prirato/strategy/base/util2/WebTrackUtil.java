/*
 * Fires a tracking request for a URL through the tracking module, and tests whether a string
 * parses as a URL.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;

import com.prirato.strategy.base.tracking.Tracker;

import java.net.MalformedURLException;
import java.net.URL;

public final class WebTrackUtil
{
    /**
     * Builds a Tracker in default mode with a no-op action callback, so the caller gets no notice
     * of the outcome.
     */
    public static void sendTracking(final Context context, final String s) {
        final Tracker.TrackerBuilder trackerBuilder = new Tracker.TrackerBuilder();
        trackerBuilder.setMode(Tracker.DEFAULT_MODE);
        trackerBuilder.callback = new Tracker.ActionCallback() {
            @Override
            public final void onAction() {
            }
        };
        trackerBuilder.build().track(context, s);
    }

    public static boolean isValidUrl(final String spec) {
        try {
            new URL(spec);
            return true;
        }
        catch (MalformedURLException ex) {
            return false;
        }
    }
}
