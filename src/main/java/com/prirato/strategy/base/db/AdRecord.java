package com.prirato.strategy.base.db;

/**
 * The ad an installed or downloaded package came from: its package, the ad's id and extra.
 */
public class AdRecord {
    public final String packageName;
    public final String adId;
    public final String extra;

    public AdRecord(String packageName, String adId, String extra) {
        this.packageName = packageName;
        this.adId = adId;
        this.extra = extra;
    }
}
