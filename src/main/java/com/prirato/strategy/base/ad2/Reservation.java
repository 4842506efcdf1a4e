/*
 * Only the package and app names come from the JSON. The download URL and creative URL array start
 * as null and are filled later through the setters.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONObject;

/**
 * An ad's app reservation ("reservation_app"): the app to reserve, with the download URL and
 * the creative URLs it is fetched from once released.
 */
public class Reservation {
    public final String packageName;
    public final String appName;
    public String downloadUrl;
    public String[] urlArray;

    public Reservation(JSONObject json) {
        packageName = json.optString("package_name");
        appName = json.optString("app_name");
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUrlArray(String[] urlArray) {
        this.urlArray = urlArray;
    }
}
