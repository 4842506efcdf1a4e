/*
 * Two static checks on views. isTrackable needs a non-null view that is shown and attached to a
 * window. getZ reads the Z value only where the platform has it.
 */
package com.prirato.strategy.base.views;

import android.os.Build;
import android.view.View;

/**
 * What the view walkers ask of a view: whether it is shown, and its elevation order.
 */
public class ViewUtils {

    /** A view counts while it and all its ancestors are visible and it is in a window. */
    public static boolean isTrackable(View view) {
        return view != null && view.isShown() && view.getWindowToken() != null;
    }

    /** The view's Z (elevation plus translation); 0 before API 21. */
    public static float getZ(View view) {
        // Older platforms have no View.getZ, so every view there sorts at the same Z of 0.
        return Build.VERSION.SDK_INT >= 21 ? view.getZ() : 0f;
    }
}
