/*
 * Reads the play type from a video extension object, defaulting to 0 when absent, and keeps the
 * AdData it belongs to.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONObject;

/**
 * An ad's "video_ext": its play type (1: the video must be cached before it plays).
 */
public class VideoExt {
    public final AdData ad;
    public final int type;

    public VideoExt(JSONObject json, AdData ad) {
        this.ad = ad;
        type = json.optInt("type", 0);
    }

    public int getType() {
        return type;
    }
}
