package com.tornerel.ads.core.api.segment;

/**
 * The app's audience segment handed to the ads SDK; its channel goes with every ad-unit request
 * and event ("ch").
 */
public class Segment {
    private final String channel;

    public Segment(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "Segment{channel=" + channel + "}";
    }
}
