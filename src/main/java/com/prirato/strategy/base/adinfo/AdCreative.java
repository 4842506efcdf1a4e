/*
 * Builds a creative from a scene entrance JSON object by reading six keys with the opt getters, so
 * a missing key never fails the parse and a null object gives null.
 */
package com.prirato.strategy.base.adinfo;

import org.json.JSONObject;

/**
 * A scene entrance's content, as the scene config's scene_entrance_content carries it: its type (1 an H5 page,
 * 2 a GIF, 3 a Lottie animation), its content URL, a second URL, and a native entrance's texts.
 */
public class AdCreative {
    public int type;
    public String content;
    public String contentEx;
    public String title;
    public String desc;
    public String callToAction;

    /** null where the config carries no content. */
    public static AdCreative fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdCreative creative = new AdCreative();
        // optInt gives 0 when type is absent or unparseable, which matches none of the three
        // documented types. optString gives an empty string, not null, so the text fields are
        // never null after fromJson.
        creative.type = json.optInt("type");
        creative.content = json.optString("content");
        creative.contentEx = json.optString("content_ex");
        creative.title = json.optString("title");
        creative.desc = json.optString("desc");
        creative.callToAction = json.optString("call_to_action");
        return creative;
    }
}
