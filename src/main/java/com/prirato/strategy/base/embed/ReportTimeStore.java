/*
 * A single long value under the key "volc", read and written through whichever context the caller
 * passes.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;

/** When the third-party ("volc") id was last reported (prefs file "embed_report_time"), 0 if never. */
public class ReportTimeStore {
    static final String FILE = "embed_report_time";

    public static long getReportTimeVolc(Context context) {
        // Returns 0 until a time has been stored.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("volc", 0L);
    }

    public static void setReportTimeVolc(Context context, long time) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("volc", time).apply();
    }
}
