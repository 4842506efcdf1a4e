/*
 * Turns an integer ad position into Android Gravity flags for placing a banner, and converts dp to
 * pixels with the system display density.
 */
package com.prirato.strategy.base.adapter2;

import android.content.res.Resources;
import android.view.Gravity;

import com.tornerel.ads.core.api.utils.LogUtil;

public class LayoutUtil {

    /**
     * Positions 2 and -1 both give top-left. Any value not listed logs a message and falls back to
     * bottom center, the same as 1.
     */
    public static int toGravity(int aPosition) {
        int gravity;
        switch(aPosition) {
            case 0:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 1:
                gravity =  Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 2:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case -1:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 4:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 5:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 6:
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                LogUtil.d("BannerAdUnityUtil", "Attempted to position ad with invalid ad position: " + aPosition);
        }
        return gravity;
    }
    public static float dpToPx(float aDp) {
        // Resources.getSystem() gives the default display's density, not one taken from an app
        // Context. For example, 50 dp at density 2.0 gives 100.0 px, unrounded.
        Resources resources = Resources.getSystem();
        return aDp * resources.getDisplayMetrics().density;
    }
}
