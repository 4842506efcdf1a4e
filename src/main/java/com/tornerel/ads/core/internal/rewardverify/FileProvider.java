/*
 * Reads the installer package name through the PackageManager, using the SDK's stored context.
 */
package com.tornerel.ads.core.internal.rewardverify;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;

/**
 * The reward check's "ref": where the app was installed from (the installer's package name), "" when
 * unknown.
 */
public class FileProvider {

    public static String getInstallerPackageName() {
        try {
            Context context = TorneRelAds.getDefault().getContext();
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer (for example, an app installed by adb) and any exception or error,
            // including a missing context, all come back as an empty string.
            return installer != null ? installer : "";
        } catch (Exception | Error e) {
            return "";
        }
    }
}
