/*
 * Writes each event to logcat at info level as name {param=value}; the float variant prints Java's
 * default float text, e.g. 1.5.
 */
package org.cocos2dx.javascript;

import android.util.Log;

/** The game's event logging: an event with one named parameter. */
public class CommonBridge {
    private static final String TAG = "CommonBridge";

    public static void fb_logEvent_str(String eventName, String paramName, String value) {
        Log.i(TAG, "logEvent " + eventName + " {" + paramName + "=" + value + "}");
    }

    public static void fb_logEvent_float(String eventName, String paramName, float value) {
        Log.i(TAG, "logEvent " + eventName + " {" + paramName + "=" + value + "}");
    }
}
