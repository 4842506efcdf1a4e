/*
 * Holds one AudioManager stream type. AudioMonitor reads both the current volume and the maximum
 * volume from this stream.
 */
package com.prirato.strategy.base.volume;

/**
 * What an AudioMonitor watches: the audio stream whose volume is reported.
 */
public class MonitorOptions {
    public final int streamType;

    public MonitorOptions(int streamType) {
        this.streamType = streamType;
    }
}
