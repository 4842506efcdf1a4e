/*
 * Wraps one ad_record row and, when built, copies a fixed set of named fields out of its extra
 * JSON into final fields, so callers read them without parsing. A field is null when the extra is
 * null, cannot be parsed or lacks that key.
 */
package com.prirato.strategy.base.db;

import org.json.JSONObject;

/**
 * The ad an installed or downloaded package came from: its package, the ad's id and extra (the ad's
 * fields as JSON: its placement "pid", "creative_id", "format_id", "sid", ...).
 */
public class AdRecord {
    public final String packageName;
    public final String adId;
    public final String extra;
    public final String pid;
    public final String creativeId;
    public final String formatId;
    public final String placementId;
    public final String downloadId;
    public final String did;
    public final String cpiParam;
    public final String adNet;
    public final String sourceType;
    public final String name;

    public AdRecord(String packageName, String adId, String extra) {
        this.packageName = packageName;
        this.adId = adId;
        this.extra = extra;
        // Each getExtra call parses extra again, so building one record parses the JSON ten times.
        pid = getExtra("pid");
        creativeId = getExtra("creative_id");
        formatId = getExtra("format_id");
        placementId = getExtra("placement_id");
        downloadId = getExtra("download_id");
        did = getExtra("did");
        cpiParam = getExtra("cpiparam");
        adNet = getExtra("adnet");
        sourceType = getExtra("source_type");
        name = getExtra("name");
    }

    /** The extra's field key, null where it has none (or the extra is no JSON). */
    public String getExtra(String key) {
        try {
            // Any parse failure is caught here and read as a missing field.
            return extra == null ? null : new JSONObject(extra).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }
}
