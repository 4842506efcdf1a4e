/*
 * Defines ad failure errors as a numeric code plus a message, with shared constants grouped by
 * range: 1000s for internal load errors, 2000s for server errors, 3000s for SDK errors and 4000s
 * for system and load-throttling errors. Callers needing extra detail derive a copy through
 * withMessage instead of changing a shared constant.
 */
package com.prirato.strategy.base.ad4;

import android.text.TextUtils;

public class AdError2 extends Exception {

    // internal ad errors
    public static final AdError2 NETWORK_ERROR = new AdError2(1000, "Network Error");
    public static final AdError2 NO_FILL = new AdError2(1001, "No Fill");
    public static final AdError2 AD_LOADING = new AdError2(1002, "Ad is loading");
    public static final AdError2 DISPLAY_CONDITION_ERROR = new AdError2(1003, "Display Condition Error");

    static {
        new AdError2(1004, "Preload JS Error");
    }

    public static final AdError2 PARAMETER_ERROR = new AdError2(1005, "Parameter Error");
    // server errors
    public static final AdError2 SERVER_ERROR = new AdError2(2000, "Server Error");
    public static final AdError2 INTERNAL_ERROR = new AdError2(2001, "Internal Error");
    public static final AdError2 TIMEOUT = new AdError2(2002, "Time out");
    // sdk errors
    public static final AdError2 UNKNOWN_ERROR = new AdError2(3000, "Unknown error");
    public static final AdError2 NO_VAST_CONTENT = new AdError2(3001, "No Vast Content");
    public static final AdError2 DOWNLOAD_VAST_ERROR = new AdError2(3002, "Download Vast Error");
    public static final AdError2 UNSUPPORTED_CREATE_TYPE = new AdError2(3003, "Unsupported create type");
    public static final AdError2 DOWNLOAD_VIDEO_ERROR = new AdError2(3004, "Download Video Error");
    public static final AdError2 HB_FAILED = new AdError2(3006, "HB failed");
    /**
     * 广告对象过期
     */
    public static final AdError2 AD_EXPIRED = new AdError2(3005, "This Ad is Expired");

    // system error
    public static final AdError2 CANCEL_ERROR = new AdError2(4002, "Cancel Error");

    // spot 加载失败
    public static final AdError2 PLACEMENT_LOAD_TOO_FREQUENT = new AdError2(4010, "The placement load too frequent.");
    public static final AdError2 SPOT_LOAD_TOO_FREQUENT = new AdError2(4011, "This spot id load too frequent.");
    public static final AdError2 PLACEMENT_LOAD_TOO_MANY_TIMES = new AdError2(4020, "The placement load too many times.");
    public static final AdError2 SPOT_LOAD_TOO_MANY_TIMES = new AdError2(4021, "The spot id load too many times.");


    /**
     * The value callers should compare on, since withMessage copies are distinct objects from the
     * constants they share a code with.
     */
    public final int code;

    /**
     * Kept in its own field rather than passed to Exception's constructor; getErrorMessage and
     * toString read this field.
     */
    public final String message;

    /**
     * Constructor to create a AdError2.
     * @param code Error code.
     * @param message Error message.
     */
    public AdError2(final int code, final String message) {
        this.code = code;
        // A null or empty message falls back to "unknown error".
        this.message = TextUtils.isEmpty(message) ? "unknown error" : message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns a new error with the same code and leaves the shared constant unchanged, e.g.
     * NO_FILL.withMessage("x") has code 1001 and message "x".
     */
    public AdError2 withMessage(final String message) {
        return new AdError2(this.code, message);
    }

    public String getErrorMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // E.g. NO_FILL prints as [code = 1001, msg = No Fill].
        return "[code = " + this.code + ", msg = " + this.message + "]";
    }
}
