/*
 * Builds a JSONObject with the integer keys "x", "y", "width" and "height", each holding the
 * matching argument.
 */
package com.prirato.strategy.base.views;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON a view walker gives for one view: its position on screen and its size in pixels.
 */
public class ViewInfoFactory {

    public static JSONObject create(int x, int y, int width, int height) {
        JSONObject info = new JSONObject();
        try {
            info.put("x", x);
            info.put("y", y);
            info.put("width", width);
            info.put("height", height);
        } catch (JSONException e) {
            // plain keys and ints
        }
        // Never returns null. If a put threw, the keys stored before it would stay in the object.
        return info;
    }
}
