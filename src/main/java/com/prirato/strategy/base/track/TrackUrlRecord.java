/*
 * One stored tracking URL as an immutable value: every field is public and final and is set once
 * by the constructor, which accepts any value, null included.
 */
package com.prirato.strategy.base.track;

/**
 * One stored tracking URL (the ad database's offline_urls table): its row id, the URL, the ad and
 * creative it tracks, its type and when it was stored.
 */
public class TrackUrlRecord {
    public final int id;
    public final String url;
    public final String adId;
    public final String creativeId;
    public final String type;
    public final long insertTime;

    public TrackUrlRecord(int id, String url, String adId, String creativeId, String type, long insertTime) {
        this.id = id;
        this.url = url;
        this.adId = adId;
        this.creativeId = creativeId;
        this.type = type;
        this.insertTime = insertTime;
    }
}
