/*
 * Converts density-independent sizes to pixels and reads the screen width in pixels.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    /**
     * Uses the system display density and rounds by adding 0.5 before truncating. For example,
     * 10dp at density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp
                * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
