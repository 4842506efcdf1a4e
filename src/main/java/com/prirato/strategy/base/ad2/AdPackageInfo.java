/*
 * Everything is parsed once from the JSON object when it is built. All fields are final except
 * downloadUrl, which setDownloadUrl may replace later. Missing string keys become "".
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONObject;

/**
 * An ad's "product_info": the advertised app (id, name, package, version), where its apk is
 * downloaded from and the local apk path of a split bundle.
 */
public class AdPackageInfo {
    public final String id;
    public final String name;
    public final String packageName;
    public final int version;
    public final String apkPath;
    public String downloadUrl;

    public AdPackageInfo(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        packageName = json.optString("package_name");
        // A missing version_code gives 0.
        version = json.optInt("version_code", 0);
        apkPath = json.optString("apk_path");
        downloadUrl = json.optString("download_url");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
