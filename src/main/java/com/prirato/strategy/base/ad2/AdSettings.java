/*
 * The constructor parses one creative object into read-only fields, and the getters only return
 * them. Missing keys fall back to empty strings, zero or false, so a partial object still builds.
 * The optional "meta" object becomes a CreativeMeta only when present.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONObject;

/**
 * An ad's "creative": its name (the creative id), version count and level, its format ("image",
 * "video", "vast", "jstag" or "web"), the media URLs and JS tag, its size and how it fits the
 * screen, and its landing-page meta.
 */
public class AdSettings {
    public final String name;
    public final int level;
    public final int count;
    public final int type;
    public final String format;
    public final String imageUrl;
    public final String videoUrl;
    public final String jsTag;
    public final String fallbackUrl;
    public final String downloadUrl;
    public final boolean mraidRequired;
    public final float width;
    public final float height;
    public final float aspectWidth;
    public final float aspectHeight;
    public final int fitType;
    public final CreativeMeta meta;

    /**
     * The JSON object must not be null. Every key is optional.
     */
    public AdSettings(JSONObject json) {
        name = json.optString("name");
        level = json.optInt("level", 0);
        // The count comes from the "version" key.
        count = json.optInt("version", 0);
        type = json.optInt("type", 0);
        format = json.optString("format");
        imageUrl = json.optString("image_url");
        videoUrl = json.optString("video_url");
        jsTag = json.optString("js_tag");
        fallbackUrl = json.optString("fallback_url");
        downloadUrl = json.optString("download_url");
        mraidRequired = json.optBoolean("mraid", false);
        // optDouble also falls back to 0 when the value can't be read as a number. The result is
        // then narrowed to float.
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        // Defaults to the width and height parsed just above, which is why those lines must come
        // first. For example, width 320, height 50 and no aspect keys give an aspect of 320:50.
        aspectWidth = (float) json.optDouble("aspect_width", width);
        aspectHeight = (float) json.optDouble("aspect_height", height);
        fitType = json.optInt("fit_type", 0);
        JSONObject metaJson = json.optJSONObject("meta");
        // Null when "meta" is absent or is not an object, so callers must check getMeta for null.
        meta = metaJson == null ? null : new CreativeMeta(metaJson);
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    /** 1: a rewarded creative. */
    public int getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getJsTag() {
        return jsTag;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public boolean isMraidRequired() {
        return mraidRequired;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getAspectWidth() {
        return aspectWidth;
    }

    public float getAspectHeight() {
        return aspectHeight;
    }

    public int getFitType() {
        return fitType;
    }

    public CreativeMeta getMeta() {
        return meta;
    }
}
