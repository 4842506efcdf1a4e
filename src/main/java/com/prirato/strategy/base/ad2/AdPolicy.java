/*
 * The constructor parses an ad's offline policy JSON into final fields and keeps a reference to
 * the owning AdData; only status changes later, through setStatus. Missing keys take defaults:
 * times 0, counts -1, and the deadline falls back to the expire time. The tracking arrays become
 * lists that are never null.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad's "offline" policy: the window it may show in (start and expire times, server ms), its
 * show and click limits (-1: none), its delay and the tracking URLs sent while offline.
 */
public class AdPolicy {
    /**
     * The AdData this policy belongs to.
     */
    public final AdData ad;
    public final long startTime;
    public final long expireTime;
    public final long deadline;
    public final long duration;
    public final int delay;
    public final int totalShowCount;
    public final int dayShowCount;
    public final long showInterval;
    public final int totalClickCount;
    public final String adnetId;
    public final List<String> trackUrls;
    public final List<String> primaryTrackUrls;
    public final List<String> tertiaryTrackUrls;
    /**
     * 0 until setStatus runs.
     */
    public int status;

    public AdPolicy(JSONObject json, AdData ad) {
        this.ad = ad;
        startTime = json.optLong("start_time", 0L);
        expireTime = json.optLong("expire_time", 0L);
        // This must come after expireTime is set. For example, expire_time 5000 with no deadline
        // gives a deadline of 5000.
        deadline = json.optLong("deadline", expireTime);
        duration = json.optLong("duration", 0L);
        delay = json.optInt("delay", 0);
        // A count the JSON gives as 0 stays 0, which is distinct from the -1 used when the key is
        // missing.
        totalShowCount = json.optInt("total_show_count", -1);
        dayShowCount = json.optInt("day_show_count", -1);
        showInterval = json.optLong("show_interval", 0L);
        totalClickCount = json.optInt("total_click_count", -1);
        adnetId = json.optString("adnet_id");
        trackUrls = strings(json.optJSONArray("track_urls"));
        primaryTrackUrls = strings(json.optJSONArray("primary_track_urls"));
        tertiaryTrackUrls = strings(json.optJSONArray("tertiary_track_urls"));
    }

    /**
     * A missing array, or a value that is not an array, gives an empty list, and elements that are
     * not strings are stored as their text.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getDuration() {
        return duration;
    }

    public int getDelay() {
        return delay;
    }

    public int getTotalShowCount() {
        return totalShowCount;
    }

    public int getDayShowCount() {
        return dayShowCount;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public int getTotalClickCount() {
        return totalClickCount;
    }

    public String getAdnetId() {
        return adnetId;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this policy.
     */
    public List<String> getTrackUrls() {
        return trackUrls;
    }

    /** Every tracking URL of the policy: the plain, primary and tertiary ones. */
    public List<String> getTracks() {
        // Builds a new list on each call, in the order plain, primary, tertiary, and keeps
        // duplicates. For example, 1, 2 and 0 URLs give 3.
        List<String> all = new ArrayList<>(trackUrls);
        all.addAll(primaryTrackUrls);
        all.addAll(tertiaryTrackUrls);
        return all;
    }

    public List<String> getPrimaryTrackUrls() {
        return primaryTrackUrls;
    }

    public List<String> getTertiaryTrackUrls() {
        return tertiaryTrackUrls;
    }

    /** 2: shown online, 3: shown offline (AdData.refreshOffline). */
    public void setStatus(int status) {
        this.status = status;
    }
}
