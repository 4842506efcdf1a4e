/*
 * Header loader that reads the package's meta-data bundle when asked to fill the app key into a
 * request-header JSON object.
 */
package com.prirato.strategy.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the app key from the application's meta-data into the header.
 */
public class MetaDataAppKeyReader extends HeaderLoader {

    public Context context;

    public MetaDataAppKeyReader(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fillAppKey(JSONObject headerRequest) throws JSONException {
        final String packageName = context.getPackageName();
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in; without it the bundle
            // is null.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null &&
                    !TextUtils.isEmpty("")) {
                headerRequest.put("appkey", metaData.getString(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.log("", e);
        }
        // Returns true whether or not a key was written; a missing package is only logged.
        return true;
    }
}
