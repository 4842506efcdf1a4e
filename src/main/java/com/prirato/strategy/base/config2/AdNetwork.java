/*
 * Lists the mediated ad networks. Each constant holds the platform name used as the key prefix in
 * AdLoaderRegistry, plus the fully qualified names of a helper class and of the network SDK's
 * entry class, all kept as strings. Constants built with three arguments leave gated false, while
 * five-argument constants take gated from their fourth argument. Every field is public and
 * non-final, so a change made anywhere is seen by every user of that constant.
 */
package com.prirato.strategy.base.config2;

public enum AdNetwork {
    ADCOLONY("AdColony"         , "com.brivatix.mediation.helper.AdColonyHelper"         , "com.adcolony.sdk.AdColony"),
    ADMOB("AdMob"               , "com.brivatix.mediation.helper.AdMobHelper"            , "com.google.android.gms.ads.MobileAds"        , true  , false),
    APPLOVIN("AppLovin"         , "com.brivatix.mediation.helper.AppLovinHelper"         , "com.applovin.sdk.AppLovinSdk"),
    FACEBOOK("Facebook"         , "com.brivatix.mediation.helper.FacebookHelper"         , "com.facebook.ads.AudienceNetworkAds"         , false , true),
    FYBER("Fyber"              , "com.brivatix.mediation.helper.FyberHelper"            , "com.fyber.inneractive.sdk.external.InneractiveAdManager"),
    IRONSOURCE("IronSource"     , "com.brivatix.mediation.helper.IronSourceHelper"       , "com.ironsource.mediationsdk.IronSource"      , true, false),
    MINTEGRAL("MobVista"        , "com.brivatix.mediation.helper.MintegralHelper"        , "com.mbridge.msdk.MBridgeSDK"),
    MOPUB("MoPub"               , "com.brivatix.mediation.helper.MoPubHelper"            , "com.mopub.common.MoPub"                      , true, false),
    PANGLE("Pangle"            , "com.brivatix.mediation.helper.PangleHelper"           , "com.bytedance.sdk.openadsdk.TTAdSdk"),
    PUBNATIVE("PubNative"       , "com.brivatix.mediation.helper.PubNativeHelper"        , "net.pubnative.lite.sdk.HyBid"),
    UNITYADS("UnityAds"         , "com.brivatix.mediation.helper.UnityAdsHelper"         , "com.unity3d.ads.UnityAds"),
    VUNGLE("Vungle"             , "com.brivatix.mediation.helper.VungleHelper"           , "com.vungle.warren.Vungle");

    /**
     * Must match the prefix used for registry keys; MINTEGRAL uses "MobVista", not its own
     * constant name.
     */
    public String displayName;
    public String helperClass;
    public String sdkClass;
    public boolean gated;
    /**
     * Neither constructor assigns this field, so it starts false for every constant, FACEBOOK
     * included.
     */
    public boolean enabled;
    /**
     * Starts as an empty string for every constant and changes only if other code assigns it.
     */
    public String label = "";

    AdNetwork(String displayName, String helperClass, String sdkClass) {
        this.displayName = displayName;
        this.helperClass = helperClass;
        this.sdkClass = sdkClass;
    }

    // The last flag is accepted but not stored.
    AdNetwork(String displayName, String helperClass, String sdkClass, boolean gated, boolean enabled) {
        this.displayName = displayName;
        this.helperClass = helperClass;
        this.sdkClass = sdkClass;
        this.gated = gated;
    }
}
