/*
 * Exposes the SDK's public calls: initialization, callback registration, and country and language
 * settings.
 */
package com.prirato.sdk;

import android.content.Context;

import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.WeChatRegisterCallback;
import com.prirato.strategy.base.callback2.PriraToCore;

/**
 * Static entry point; every call forwards to the PriraToCore singleton, so settings are
 * process-wide.
 */
public class RichOXH5 {

    // 初始化接口
    public static void init(Context context) {
        PriraToCore.getInstance().init(context);
    }

    public static boolean initialized() {
        return PriraToCore.getInstance().isInitialized();
    }

    @Deprecated
    public static void registerShareCallback(ShareRegisterCallback callback) {
        // A plain field assignment, so each call replaces the previous callback; the newer variant
        // writes a separate field, so both can be set at once.
        PriraToCore.getInstance().shareCallback = callback;
    }

    public static void registerShareCallbackNew(ShareRegisterCallbackNew callback) {
        PriraToCore.getInstance().shareCallbackNew = callback;
    }

    public static void registerWeChatCallback(WeChatRegisterCallback callback) {
        PriraToCore.getInstance().setWeChatRegisterCallback(callback);
    }

    /**
     * Stored as given with no check, so null or any string is accepted; setLanguage behaves the
     * same way.
     */
    public static void setCountryCode(String countryCode) {
        PriraToCore.getInstance().countryCode = countryCode;
    }

    public static void setLanguage(String language) {
        PriraToCore.getInstance().language = language;
    }

    public static void registerInfoUpdateCallback(InfoUpdateCallback callback) {
        PriraToCore.getInstance().setInfoUpdateCallback(callback);
    }

    /**
     * Returns a literal, so it changes only when this line is edited.
     */
    public static String getVersionName() {
        return "2.2.4";
    }
}
