/*
 * Decides from a context alone whether an image load should fall back to the application context.
 */
package com.prirato.strategy.base.device2;

import android.app.Activity;
import android.content.Context;

/** Which context an image load is tied to (ad4/ImageLoader). */
public class ContextHelper {
    /**
     * An activity that is finishing or destroyed has no view left to show the image in, so its
     * loads go through the application context instead.
     */
    public static boolean shouldUseApplicationContext(Context context) {
        // Any context that is not an activity, such as a service or the application itself, keeps
        // its own context.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
