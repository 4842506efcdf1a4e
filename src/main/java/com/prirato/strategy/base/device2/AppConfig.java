/*
 * Gathers the app and SDK facts that ad requests carry. Each comes from the application context in
 * AppGlobals, from the SDK's feature flags and storage, or from the package manager. The static
 * methods keep no state. The methods without a context argument depend on AppGlobals already
 * holding one.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prirato.strategy.base.init2.FeatureFlags;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.version.VersionUtils;

import org.json.JSONObject;

/**
 * The app and SDK facts the ad requests carry (ParamsUtil, SelfChecker): the SDK version, the
 * app's package, channel, app key, installer and manifest meta-data.
 */
public class AppConfig {

    public static String getSdkVersion() {
        return VersionUtils.getSdkVersion(AppGlobals.getContext());
    }

    public static String getAppPackage() {
        Context context = AppGlobals.getContext();
        // Gives "" rather than a crash when called before AppGlobals has a context.
        return context == null ? "" : context.getPackageName();
    }

    /** The channel the app set on the SDK (FeatureFlags.setChannel). */
    public static String getChannel() {
        return FeatureFlags.getChannel();
    }

    public static String getAppKey(Context context) {
        return StorageUtils.getAppKey(context);
    }

    /** The package's installer ("" when unknown). */
    public static String getPackageDetail(Context context, String packageName) {
        // getInstallerPackageName throws for a package that is not installed; this method does not
        // catch that, so it reaches the caller.
        String installer = context.getPackageManager().getInstallerPackageName(packageName);
        return installer == null ? "" : installer;
    }

    /** The app's manifest meta-data as JSON; empty when it has none. */
    public static JSONObject getAppExtras(Context context) {
        JSONObject extras = new JSONObject();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Every value is stored as its text, so an int meta-data 3 becomes "3" and a
                // boolean true becomes "true".
                for (String key : metaData.keySet()) {
                    extras.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and any keys already put stay in the returned
            // object.
            Logger2.debug("AppConfig", "#getAppExtras error: " + e.getMessage());
        }
        return extras;
    }
}
