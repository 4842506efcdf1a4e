/*
 * Parses JSON text into nine SDK key fields, each defaulting to "". Callers therefore test a field
 * for emptiness, never for null, and a partly filled text sets only the keys it carries.
 */
package com.prirato.strategy.base.config;

import org.json.JSONObject;

/**
 * The app's SDK keys (FenviTro's config, see helper.ConfigLoader): each third-party SDK whose key is
 * empty is not started. Missing keys and unreadable text give "".
 */
public class AppConfig {
    public String umengAppKey = "";
    public String appsFlyerDevKey = "";
    public String rangersAppLogId = "";
    public String rangersAppName = "";
    public String extraSdkKey = "";
    public String udeskDomain = "";
    public String udeskAppKey = "";
    public String udeskAppId = "";
    public String weChatAppId = "";

    public static AppConfig parse(String json) {
        AppConfig config = new AppConfig();
        JSONObject obj;
        try {
            // Any parse failure, including null or malformed text, returns the config with every
            // field still empty.
            obj = new JSONObject(json);
        } catch (Exception e) {
            return config;
        }
        // optString gives "" for a missing key and turns other values into text, so a numeric
        // 12345 becomes "12345".
        config.umengAppKey = obj.optString("umeng_app_key");
        config.appsFlyerDevKey = obj.optString("appsflyer_dev_key");
        config.rangersAppLogId = obj.optString("rangers_app_log_id");
        config.rangersAppName = obj.optString("rangers_app_name");
        config.extraSdkKey = obj.optString("extra_sdk_key");
        config.udeskDomain = obj.optString("udesk_domain");
        config.udeskAppKey = obj.optString("udesk_app_key");
        config.udeskAppId = obj.optString("udesk_app_id");
        config.weChatAppId = obj.optString("wechat_app_id");
        return config;
    }
}
