/*
 * Builds an AppInfo record from an app's APK location. parseAppInfo accepts a single APK or a
 * folder and parses a PackageInfo from base.apk, or else from the first child that parses. It then
 * passes the original handle to buildAppInfo. buildAppInfo scans the handle's children and sums
 * the sizes of base.apk and the split files. It collects the split base names and looks up the
 * display label from base.apk, falling back to the package name.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.report.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoParser {

    public static AppInfo buildAppInfo(Context context, PackageInfo packageInfo,
                                        FileHandle entryFolder) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageInfo.applicationInfo.packageName);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setFilePath(entryFolder.getPath());

        // A null child list leaves the split list empty and the total size at 0, and the label is
        // then read from the handle's own path.
        FileHandle[] childFiles = entryFolder.listFiles();
        List<String> splits = new ArrayList<>();
        long totalSize = 0L;
        if (childFiles != null) {
            for (FileHandle child : childFiles) {
                // Any child whose name starts with "split" counts as a split. For example,
                // split_config.arm64_v8a.apk adds its size and the name split_config.arm64_v8a,
                // because getBaseName drops only the last extension.
                if (child.getName().startsWith("split")) {
                    totalSize += child.getSize();
                    splits.add(StorageUtils.getBaseName(child.getPath()));
                } else if (child.getName().equals("base.apk")) {
                    totalSize += child.getSize();
                    // Pointing entryFolder at base.apk makes the label lookup below read the APK
                    // itself. The path stored in appInfo was already taken from the folder.
                    entryFolder = child;
                }
            }
        }

        String packageName = PackageParser.getAppLabel(context,entryFolder.getPath(), packageInfo);
        // An empty or null label falls back to the package name, so the name is set whenever
        // PackageInfo has one.
        packageName = TextUtils.isEmpty(packageName) ? packageInfo.packageName : packageName;
        appInfo.setName(packageName);
        appInfo.setSplitNames(splits);
        appInfo.setFileSize(totalSize);
        return appInfo;
    }

    public static AppInfo parseAppInfo(FileHandle handle) {
        AppInfo appInfo = null;

        if (handle == null || !handle.exists()) {
            return appInfo;
        }


        String apkPath = handle.getPath();
        PackageInfo packageInfo = null;
        // A directory is treated as an installed app folder; a plain file is parsed directly as an
        // APK.
        if (handle.isDirectory()) {
            apkPath += "/base.apk";
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                // Without base.apk, children are tried in listing order and the first one that
                // yields a PackageInfo wins.
                for (FileHandle child : handle.listFiles()) {
                    packageInfo = PackageParser.getPackageInfo(AppGlobals.getContext(), child.getPath());
                    if (packageInfo != null) {
                        break;
                    }
                }
            } else {
                packageInfo = PackageParser.getPackageInfo(AppGlobals.getContext(), apkPath);
            }
        } else {
            packageInfo = PackageParser.getPackageInfo(AppGlobals.getContext(), apkPath);
        }

        // When nothing parses, the result is null, the same as for a missing or null handle.
        if (packageInfo == null) {
            return appInfo;
        }
        // The original handle is passed rather than the APK that parsed, so for folder input the
        // recorded path is the folder.
        appInfo = buildAppInfo(AppGlobals.getContext(), packageInfo, handle);

        return appInfo;
    }
}
