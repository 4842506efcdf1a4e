/*
 * Plain holder of the last values pushed in; nothing is done on each notification beyond storing
 * it.
 */
package com.prirato.strategy.base.session;

/**
 * What a tracked ad view's session is told about its surroundings: the device volume, and whether
 * the app is in the foreground. It keeps the last of each for the session to report.
 */
public class StatePublisher {
    /**
     * -1 means no volume was reported yet; foreground is assumed until told otherwise.
     */
    public float volume = -1f;
    public boolean foreground = true;

    public void notifyVolume(float volume) {
        this.volume = volume;
    }

    public void notifyForeground(boolean inForeground) {
        this.foreground = inForeground;
    }
}
