/*
 * Static facade for SDK startup, consent and channel state. init stores the application context,
 * builds an InitConfig with a default ad tracker and a preferences-backed settings store, and
 * hands it to InitProxy; the readiness and Play checks then delegate to InitProxy. Consent lives
 * in static fields: hasConsent reads the stored setting once after initialization, and
 * isConsentGiven answers from a one-time override. The fields have no synchronization.
 */
package com.prirato.strategy.base.init2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.device2.AppConfig;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.init.DefaultAdTracker;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.location.LocationHelper;
import com.prirato.strategy.base.util2.Logger2;

public class FeatureFlags {
    public static Boolean consentStatus;
    public static Boolean consentOverride;
    public static String channel;
    public static boolean ready;
    public static long getInstallTime(@NonNull Context context) {
        return InitProxy.getSdkInitTimeForApp(context);
    }

    public static void initInternal(Context context, boolean isAdmob) throws Exception {
        AppGlobals.initContext(context);
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.setService(new DefaultAdTracker());
        builder.setCallback(new PrefsSettingsStore());
        InitProxy.init(context, builder.build(), isAdmob);
    }

    public static void setChannel(String channel) {
        FeatureFlags.channel = channel;
    }

    public static void setConsentOverride(boolean override) {
        // The first call wins: once an override is set, later calls cannot change it, so
        // isConsentGiven keeps that first value.
        if (consentOverride == null) consentOverride = override;
    }

    public static boolean hasConsent() {
        // Before InitProxy reports initialization the answer is false and nothing is cached, so a
        // later call still reads the stored setting.
        if (!InitProxy.isInitialized()) return false;
        if (consentStatus == null) {
            // Read once and cached; a missing setting counts as true, and later changes to the
            // stored value are not picked up here after caching.
            consentStatus = CommonPrefs.toBoolean(SettingsProxy.getBoolean(AppGlobals.getContext(), "consent_status", true));
        }
        return consentStatus;
    }

    public static String getChannel() {
        return channel;
    }

    public static void init(Context context) throws Exception {
        Logger2.info("Init:context" + context);
        // Plain init always passes isAdmob as false.
        initInternal(context, false);
    }

    public static void setUserId(String userId) {
        LocationHelper.setUserId(userId);
    }

    public static String getSdkVersion() {
        return AppConfig.getSdkVersion();
    }

    public static boolean isReady() {
        return InitProxy.isInitialized();
    }

    public static boolean isConsentGiven() {
        // Without an override, consent is assumed, so the default answer is true.
        if (consentOverride != null) return consentOverride;
        return true;
    }

    public static boolean isDebug() {
        // Returns InitProxy's Google Play check, not a separate debug flag.
        return InitProxy.isFromGooglePlay();
    }

    public static boolean isEnabled() {
        return ready;
    }

    /** Whether the user came from a paid campaign (the settings store's "paid_buy_type"); organic unless set. */
    public static boolean isPaidBuyType() {
        // A null global context gives false without touching the settings store.
        return AppGlobals.getContext() != null
                && SettingsProxy.getBoolean(AppGlobals.getContext(), "paid_buy_type", false);
    }
}
