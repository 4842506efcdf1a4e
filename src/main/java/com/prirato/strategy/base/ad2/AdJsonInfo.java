/*
 * Both values are read once when the object is built; missing keys become "", and a null json
 * throws.
 */
package com.prirato.strategy.base.ad2;

import org.json.JSONObject;

/**
 * An ad's "app_info": the advertised app's name and package.
 */
public class AdJsonInfo {
    public final String name;
    public final String packageName;

    public AdJsonInfo(JSONObject json) {
        name = json.optString("name");
        packageName = json.optString("package_name");
    }
}
