/*
 * Tells whether a finished app download in the data repository contains a given package. It walks
 * the APP items, skips those not completed or not from the wanted URL, and parses each remaining
 * item's file with the package parser to compare its package name.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageParser;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

/** Checks on downloaded items. */
public class DownloadChecker {

    /** The package name of the apk a download item holds; null when it parses as none. */
    public static String getPackageName(DownloadItem item) {
        // Parses the file on every call, so matches pays one parse per completed candidate; a file
        // that parses as no package yields null.
        PackageInfo info = PackageParser.getPackageInfo(AppGlobals.getContext(), item.getFilePath());
        return info == null ? null : info.packageName;
    }

    /**
     * Whether a completed app download holds packageName; with cacheFrom given, only the download
     * from that URL counts.
     */
    public static boolean matches(String packageName, String cacheFrom) {
        for (DownloadItem item : DataRepository.getInstance().getItemsByType(MediaType.APP)) {
            // The cheap state and URL checks run first, so the APK is parsed only for completed
            // items from the right source; TextUtils.equals treats two nulls as equal, so a null
            // packageName matches a completed item that parses as none.
            if (item.getState() == DownloadItem.TaskState.COMPLETED
                    && (TextUtils.isEmpty(cacheFrom) || cacheFrom.equals(item.getUrl()))
                    && TextUtils.equals(packageName, getPackageName(item))) {
                return true;
            }
        }
        return false;
    }
}
