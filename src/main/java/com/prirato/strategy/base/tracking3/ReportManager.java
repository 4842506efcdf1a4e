package com.prirato.strategy.base.tracking3;

import android.content.Context;

import com.prirato.strategy.base.report.DownloadReporter;

/**
 * The entry of a package's CPI event: reported by DownloadReporter.
 */
public class ReportManager {
    public static void report(Context context, String packageName, String packageVersion, int packageVersionCode,
                              String defAdSource, String downloadFileName, String adUrl, long fileSize, int position, int event) {
        DownloadReporter.reportDownloadEvent(context, packageName, packageVersion, packageVersionCode, defAdSource,
                downloadFileName, adUrl, fileSize, position, event);
    }
}
