package com.prirato.strategy.base.util2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display facts an ad request and an ad view use: density, screen size, dp to pixels.
 */
public final class NetworkInfo2 {

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }
}
