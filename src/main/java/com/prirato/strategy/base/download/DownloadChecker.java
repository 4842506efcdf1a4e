package com.prirato.strategy.base.download;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageParser;
import com.prirato.strategy.base.state.DownloadItem;

import android.content.pm.PackageInfo;

/** Checks on downloaded items. */
public class DownloadChecker {

    /** The package name of the apk a download item holds; null when it parses as none. */
    public static String getPackageName(DownloadItem item) {
        PackageInfo info = PackageParser.getPackageInfo(AppGlobals.getContext(), item.getFilePath());
        return info == null ? null : info.packageName;
    }
}
