/*
 * createOptions returns new options on each call, all watching AudioManager.STREAM_MUSIC.
 */
package com.prirato.strategy.base.volume;

import android.media.AudioManager;

/**
 * The monitor's settings: ads play on the music stream, so that is the volume watched.
 */
public class MonitorConfig {
    public MonitorOptions createOptions() {
        return new MonitorOptions(AudioManager.STREAM_MUSIC);
    }
}
