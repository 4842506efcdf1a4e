/*
 * An immutable pair of an optional id and a channel, with no checks on either.
 */
package com.tornerel.ads.core.api.segment;

/**
 * An audience segment. The app hands the ads SDK its own (TorneRelAds.setSegment), whose channel
 * goes with every ad-unit request and event ("ch"); an ad unit's config names the server's segment
 * it was served for, by id ("seg" in its events).
 */
public class Segment {
    private final String id;
    private final String channel;

    /**
     * App-side form with only a channel, so getId returns null.
     */
    public Segment(String channel) {
        this(null, channel);
    }

    /**
     * Either value may be null; both are stored as given.
     */
    public Segment(String id, String channel) {
        this.id = id;
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "Segment{id=" + id + ", channel=" + channel + "}";
    }
}
