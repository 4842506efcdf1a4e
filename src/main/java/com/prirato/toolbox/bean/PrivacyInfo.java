/*
 * Holds one key/value pair decoded from "privacy_key" and "privacy_value".
 */
package com.prirato.toolbox.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/** One piece of the user's private data: a key and its value. */
public class PrivacyInfo {

    public String privacyKey;
    public String privacyValue;

    /**
     * Returns null for empty or malformed input. Absent keys give "".
     */
    public static PrivacyInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PrivacyInfo info = new PrivacyInfo();
            info.privacyKey = object.optString("privacy_key");
            info.privacyValue = object.optString("privacy_value");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the value has a getter; the key is read through the public field.
     */
    public String getPrivacyValue() {
        return privacyValue;
    }
}
