/*
 * Converts between dp and pixels using the display density of the given context. The float
 * variants return the exact product or quotient, and the int variants round by adding 0.5 and
 * truncating.
 */
package com.prirato.strategy.base.util3;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static int dpToPx(float dp, Context context) {
        // Example: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28. Negative results truncate
        // toward zero, so -1.6 becomes -1.
        return (int) (dpToPxFloat(dp, context) + 0.5f);
    }

    public static int pxToDp(float px, Context context) {
        return (int) (pxToDpFloat(px, context) + 0.5f);
    }

    public static float pxToDpFloat(float px, Context context) {
        return px / getDensity(context);
    }

    public static float dpToPxFloat(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPxFloat(float dip, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static int dipToPxRounded(float dip, Context context) {
        return (int) (dipToPxFloat(dip, context) + 0.5f);
    }
}
