/*
 * Maps a key made of an ad platform name plus an ad type name to the fully qualified name of the
 * class that loads that kind of ad. Every key is lowercased on insert by the overridden put, and
 * getLoaderClassName lowercases the key it builds, so lookups ignore case. The static block fills
 * the table once, when the class is initialised. registerLoader can add or replace entries later
 * through the same lowercasing path. The map is public and mutable, and it is shared by every
 * caller.
 */
package com.prirato.strategy.base.config2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad4.AdType2;

import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import com.brivatix.mads.rewarded.MadsRewardedAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdLoaderRegistry {
    // Keys are stored in lower case so lookups ignore case.
    public static final Map<String, String> adLoaderClasses = new HashMap() {
        // Uses Locale.US so the stored key does not depend on the device locale; under Turkish
        // rules, for example, "I" would not lowercase to "i". A null key throws
        // NullPointerException here. Because the key is normalised first, registering the same
        // platform and type in another casing replaces the earlier class name, and the old value
        // is returned.
        @Nullable
        public String putLowercase(String key, String value) {
            return (String) super.put(key.toLowerCase(Locale.US), value);
        }

        // Every insert is routed through here, including the direct puts in the static block and
        // the ones from registerLoader. The map is raw, so put accepts any Object, but the casts
        // mean a key or value that is not a String throws ClassCastException.
        @Override
        @Nullable
        public Object put(Object key, Object value) {
            return putLowercase((String) key, (String) value);
        }
    };

    static {
        // Mads entries take their names from class literals and go straight into the map, so
        // registerLoader's empty-string check does not apply to them. The other platforms are
        // registered by string names, so those classes do not have to be on the compile classpath.
        adLoaderClasses.put("Mads" + AdType2.BANNER.getName(), MadsBannerAd.class.getName());
        adLoaderClasses.put("Mads" + AdType2.INTERSTITIAL.getName(), MadsInterstitialAd.class.getName());
        adLoaderClasses.put("Mads" + AdType2.REWARDED_AD.getName(), MadsRewardedAd.class.getName());
        adLoaderClasses.put("Mads" + AdType2.NATIVE.getName(), MadsNativeAd.class.getName());

        // The first argument is the whole key, platform name followed by type name, even though
        // the parameter is called platform.
        registerLoader("AdMob" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.AdMobBannerAd");
        registerLoader("AdMob" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.AdMobNativeAd");
        registerLoader("AdMob" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.AdMobInterstitialAd");
        registerLoader("AdMob" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.AdMobRewardedAd");
        registerLoader("AdMob" + AdType2.REWARDED_INTERSTITIAL.getName(), "com.brivatix.mediation.loader.AdMobRewardedInterstitialAd");

        // Mintegral loader classes are filed under the "MobVista" prefix. A lookup therefore has
        // to pass "MobVista" as the platform, which is AdNetwork.MINTEGRAL's displayName.
        registerLoader("MobVista" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.MintegralBannerAd");
        registerLoader("MobVista" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.MintegralNativeAd");
        registerLoader("MobVista" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.MintegralInterstitialVideoAd");
        registerLoader("MobVista" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.MintegralRewardedAd");

        registerLoader("MoPub" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.MoPubBannerAd");
        registerLoader("MoPub" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.MoPubNativeAd");
        registerLoader("MoPub" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.MoPubInterstitialAd");
        registerLoader("MoPub" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.MoPubRewardedAd");

        registerLoader("Facebook" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.FacebookBannerAd");
        registerLoader("Facebook" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.FacebookNativeAd");
        registerLoader("Facebook" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.FacebookInterstitialAd");
        registerLoader("Facebook" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.FacebookRewardedAd");

        registerLoader("AdColony" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.AdColonyBannerAd");
        registerLoader("AdColony" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.AdColonyInterstitialAd");
        registerLoader("AdColony" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.AdColonyRewardedAd");

        registerLoader("AppLovin" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.AppLovinBannerAd");
        registerLoader("AppLovin" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.AppLovinInterstitialAd");
        registerLoader("AppLovin" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.AppLovinRewardedAd");

        registerLoader("Fyber" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.FyberBannerAd");
        registerLoader("Fyber" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.FyberInterstitialAd");
        registerLoader("Fyber" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.FyberRewardedAd");

        registerLoader("IronSource" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.IronSourceBannerAd");
        registerLoader("IronSource" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.IronSourceInterstitialAd");
        registerLoader("IronSource" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.IronSourceRewardedAd");

        registerLoader("Pangle" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.PangleBannerAd");
        registerLoader("Pangle" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.PangleNativeAd");
        registerLoader("Pangle" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.PangleInterstitialAd");
        registerLoader("Pangle" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.PangleRewardedAd");

        registerLoader("PubNative" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.PubNativeBannerAd");
        registerLoader("PubNative" + AdType2.NATIVE.getName(), "com.brivatix.mediation.loader.PubNativeNativeAd");
        registerLoader("PubNative" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.PubNativeInterstitialAd");
        registerLoader("PubNative" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.PubNativeRewardedAd");

        registerLoader("UnityAds" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.UnityAdsBannerAd");
        registerLoader("UnityAds" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.UnityAdsInterstitialAd");
        registerLoader("UnityAds" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.UnityAdsRewardAd");

        registerLoader("Vungle" + AdType2.BANNER.getName(), "com.brivatix.mediation.loader.VungleBannerAd");
        registerLoader("Vungle" + AdType2.INTERSTITIAL.getName(), "com.brivatix.mediation.loader.VungleInterstitialAd");
        registerLoader("Vungle" + AdType2.REWARDED_AD.getName(), "com.brivatix.mediation.loader.VungleRewardAd");
    }

    /**
     * Builds the key the same way the static block does and lowercases it. "admob" or "ADMOB" with
     * the banner type therefore both find the entry registered as "AdMob" plus the banner name.
     * Returns null for a combination that was never registered. A null adType throws
     * NullPointerException.
     */
    public static String getLoaderClassName(String platform, AdType2 adType) {
        String key = (platform + adType.getName()).toLowerCase(Locale.US);
        return adLoaderClasses.get(key);
    }

    /**
     * If the key or the class name is null or empty, the call is ignored and nothing is reported.
     * Otherwise it adds the entry, or overwrites one with the same lowercased key.
     */
    public static void registerLoader(String platform, String className) {
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(className)) {
            adLoaderClasses.put(platform, className);
        }
    }
}
