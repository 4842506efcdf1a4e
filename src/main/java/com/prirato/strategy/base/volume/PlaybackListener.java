/*
 * Called with the fraction from AudioMonitor.report, and only when that fraction differs from the
 * previous call.
 */
package com.prirato.strategy.base.volume;

/**
 * Told the device volume (0 to 1) each time it changes; tracking.PlaybackMonitor is the one.
 */
public interface PlaybackListener {
    void setVolume(float deviceVolume);
}
