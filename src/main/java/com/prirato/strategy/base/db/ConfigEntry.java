package com.prirato.strategy.base.db;

/**
 * The ad a download was started for: the download's URL and id, and the ad's extra (as the click
 * handed it in).
 */
public class ConfigEntry {
    public final String url;
    public final String id;
    public final String extra;
    public final long time;

    public ConfigEntry(String url, String id, String extra, long time) {
        this.url = url;
        this.id = id;
        this.extra = extra;
        this.time = time;
    }
}
