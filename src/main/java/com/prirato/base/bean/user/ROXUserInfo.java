/*
 * Turns a server JSON object into a user record and exposes its fields through getters. fromJson
 * is the only code that sets the fields, since there are no setters. A JSON object without a
 * non-empty "id" gives null instead of a record, so callers must check the result before using it.
 */
package com.prirato.base.bean.user;

import org.json.JSONObject;

/** A user as the server registered it. */
public class ROXUserInfo {
    private String id;
    private String name;
    private String avatar;
    private String deviceId;
    private String countryCode;
    private boolean hasWithdraw;
    private long createAt;
    private long installAt;

    public static ROXUserInfo fromJson(JSONObject json) {
        // optString returns "" for a missing key, so a missing id and an empty id are both
        // rejected. A null object is rejected too.
        if (json == null || json.optString("id").isEmpty()) {
            return null;
        }
        ROXUserInfo info = new ROXUserInfo();
        info.id = json.optString("id");
        info.name = json.optString("name");
        info.avatar = json.optString("avatar");
        info.deviceId = json.optString("device_id");
        info.countryCode = json.optString("country_code");
        // The JSON key "has_withdrawn" differs from the field's name. optBoolean gives false when
        // the key is missing or is not a boolean.
        info.hasWithdraw = json.optBoolean("has_withdrawn");
        // optLong gives 0 when the key is missing, so 0 stands for an unknown time. The values are
        // kept in whatever unit the server sends.
        info.createAt = json.optLong("created_at");
        info.installAt = json.optLong("installed_at");
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isHasWithdraw() {
        return hasWithdraw;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getInstallAt() {
        return installAt;
    }

    @Override
    public String toString() {
        // avatar is left out of the text.
        return "ROXUserInfo{id='" + id + "', name='" + name + "', deviceId='" + deviceId + "', countryCode='"
                + countryCode + "', hasWithdraw=" + hasWithdraw + ", createAt=" + createAt + ", installAt=" + installAt + "}";
    }
}
