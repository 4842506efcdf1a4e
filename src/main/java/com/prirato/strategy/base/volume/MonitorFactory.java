/*
 * Builds a new AudioMonitor on each call from the given handler, context, options and listener. It
 * does not start the monitor, so the caller must call start and later stop.
 */
package com.prirato.strategy.base.volume;

import android.content.Context;
import android.os.Handler;

/**
 * Makes the AudioMonitor that tracking.PlaybackMonitor starts and stops.
 */
public class MonitorFactory {
    public AudioMonitor createMonitor(Handler handler, Context context, MonitorOptions options,
            PlaybackListener listener) {
        return new AudioMonitor(handler, context, options, listener);
    }
}
