/*
 * Wraps DisplayMetrics for density, screen size and dp conversion, and splits the network operator
 * string into its country and network codes.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The display facts an ad request and an ad view use: density, screen size, dp to pixels; and the
 * network's country and operator codes (a bid request's device).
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
        // Rounded to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * metrics.density);
    }

    /** The registered network's mobile country code; "" when the device reports none. */
    public static String getMcc(Context context) {
        String operator = getNetworkOperator(context);
        // The operator string is the three-digit country code followed by the network code, so
        // "310260" gives "310" here and "260" in getMnc; a string shorter than three characters
        // gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** The registered network's mobile network code; "" when the device reports none. */
    public static String getMnc(Context context) {
        String operator = getNetworkOperator(context);
        // A string of exactly three characters yields an empty network code, and everything after
        // the third character is returned whole, whether two or three digits.
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
