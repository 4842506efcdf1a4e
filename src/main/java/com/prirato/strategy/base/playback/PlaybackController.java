/*
 * Holds one global playback state as int constants, with three transitions between them.
 */
package com.prirato.strategy.base.playback;

/**
 * Whether playback control runs: tracking.PlaybackMonitor starts it while a view is focused,
 * pauses it while the app is in the background and stops it when no view is focused.
 */
public class PlaybackController {
    public static final int STOPPED = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;

    /**
     * Public and non-final; getInstance returns whatever object is stored here at the moment.
     */
    public static PlaybackController instance = new PlaybackController();

    public int state = STOPPED;

    public static PlaybackController getInstance() {
        return instance;
    }

    public void start() {
        state = RUNNING;
    }

    public void pause() {
        // Only a running controller pauses, so pause on STOPPED leaves it STOPPED. start moves to
        // RUNNING from any state.
        if (state == RUNNING) {
            state = PAUSED;
        }
    }

    public void stop() {
        state = STOPPED;
    }
}
