/*
 * Static glue between the AppLovin MAX SDK and the TorneRelAds mediation API. It starts the SDK
 * once, holds callers until the SDK's init callback fires, and converts MAX ads and errors into
 * the core library's Network, SecondaryLineItem and AdError types. Ad wrappers call init from
 * their constructor and registerInitListener from loadAd. The SDK callback then sets
 * sdkInitialized and drains pendingInitListeners through onSdkReady. The static fields are shared
 * by every wrapper in the process, and registerInitListener and notifyInitListeners share the
 * class lock. The remaining methods read manifest metadata, push privacy and mute settings, and
 * format log lines.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLovinMaxHelper {

    private static final String TAG = "AppLovinMaxHelper";

    /**
     * Set once init has called initializeSdk, after which later init calls return early. Nothing
     * in this class resets it.
     */
    public static boolean initStarted;
    /**
     * Only the SDK init callback sets this, to true, through setSdkInitialized.
     * registerInitListener reads it to choose between calling back at once and queuing.
     */
    public static boolean sdkInitialized;
    /**
     * Created lazily by the first registerInitListener call that has to wait. Null and empty both
     * mean nothing is waiting, and each drain empties it.
     */
    public static List<SdkInitializationListener> pendingInitListeners;

    /**
     * Called once the SDK is ready, either straight from registerInitListener or later from the
     * drain that follows the SDK init callback.
     */
    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static void onSdkReady() {
        notifyInitListeners();
    }

    /**
     * Verbose SDK logging follows the core library's per-network debug flag for APPLOVIN_MAX. init
     * reads it once, before starting the SDK.
     */
    public static boolean isDebugMode() {
        boolean debugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.APPLOVIN_MAX);
        LogUtil.d(TAG, "isDebugMode: " + debugMode);
        return debugMode;
    }

    /**
     * Runs every queued listener in registration order, skipping nulls, then clears the list so a
     * drained listener is not called again. Holding the class lock stops registerInitListener on
     * another thread from adding while the list is walked.
     */
    public static synchronized void notifyInitListeners() {
        if (pendingInitListeners == null || pendingInitListeners.isEmpty()) {
            return;
        }
        for (SdkInitializationListener listener : pendingInitListeners) {
            if (listener != null) {
                listener.onSdkInitialized();
            }
        }
        pendingInitListeners.clear();
    }

    /**
     * Maps the network name reported by a MaxAd onto the core Network enum by exact,
     * case-sensitive match. Any unlisted name or other spelling yields Network.UNKNOWN, and a null
     * name makes the string switch throw a NullPointerException.
     */
    public static Network fromNetworkName(String networkName) {
        switch (networkName) {
            case "Google AdMob":
                return Network.ADMOB;
            case "Google Ad Manager":
                return Network.DFP;
            case "Facebook":
                return Network.FACEBOOK;
            case "Unity Ads":
                return Network.UNITY;
            case "AppLovin":
                return Network.APPLOVIN;
            case "InMobi":
                return Network.INMOBI;
            case "Fyber":
                return Network.FYBER;
            case "IronSource":
                return Network.IRON_SOURCE;
            case "Vungle":
                return Network.VUNGLE;
            case "AdColony":
                return Network.ADCOLONY;
            case "Chartboost":
                return Network.CHARTBOOST;
            case "Mintegral":
                return Network.MINTEGRAL;
            case "Pangle":
                return Network.PANGLE;
            case "Nend":
                return Network.NEND;
            case "Maio":
                return Network.MAIO;
            case "Tapjoy":
                return Network.TAPJOY;
            case "MoPub":
                return Network.MOPUB;
            case "APPLOVIN_EXCHANGE": // AppLovin Exchange
                return Network.APPLOVIN_EXCHANGE;
            default:
                return Network.UNKNOWN;
        }
    }

    /**
     * Describes which network actually filled a loaded MAX ad. AppLovin's own demand is identified
     * by the MAX ad unit id, and every other network by its network placement.
     */
    public static SecondaryLineItem generateSecondaryLineItem(String tag, MaxAd maxAd) {
        Network network = AppLovinMaxHelper.fromNetworkName(maxAd.getNetworkName());
        String adUnitId = network == Network.APPLOVIN || network == Network.APPLOVIN_EXCHANGE ? maxAd.getAdUnitId() : maxAd.getNetworkPlacement();
        // A revenue of 0.0025 becomes an eCPM of 2.5 below. Zero or negative revenue is reported
        // as an eCPM of 0.
        double revenue = maxAd.getRevenue();
        // Per-impression revenue to eCPM
        double eCPM = revenue > 0 ? revenue * 1000 : 0;
        SecondaryLineItem secondaryLineItem = SecondaryLineItem.newBuilder()
                .setNetwork(network)
                .setAdUnitId(adUnitId)
                .seteCPM(eCPM)
                .build();
        LogUtil.d(tag, "generateSecondaryLineItem: " + secondaryLineItem);
        return secondaryLineItem;
    }

    /**
     * Collapses a MAX error code into one core AdError category and appends the raw code so it
     * stays visible downstream. Several codes share a category, and any unlisted code falls to
     * INTERNAL_ERROR. For example, -1001 becomes TIMEOUT with -1001 appended, and -5 becomes
     * INTERNAL_ERROR with -5 appended.
     */
    public static AdError getAdError(MaxError maxError) {
        int applovinErrorCode = maxError.getCode();
        AdError adError;
        switch (applovinErrorCode) {
            case -22:
                adError = AdError.INVALID_REQUEST();
                break;
            case 204:
                adError = AdError.NO_FILL();
                break;
            case -1009:
                adError = AdError.NETWORK_ERROR();
                break;
            case -1001:
            case -500:
                adError = AdError.TIMEOUT();
                break;
            case -7:
                adError = AdError.INVALID_REQUEST();
                break;
            case -300:
                adError = AdError.NO_FILL();
                break;
            case -8:
                adError = AdError.INVALID_REQUEST();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
                break;
        }
        return adError.appendError(applovinErrorCode);
    }

    /**
     * Reads the MAX ad unit id from a line item's server extras under the key adunit_id. Returns
     * null when the key is absent.
     */
    public static String getAdUnitId(Map<String, String> map) {
        String adUnitId = map.get("adunit_id");
        LogUtil.d(TAG, "adunit_id: " + adUnitId);
        return adUnitId;
    }

    /**
     * loadAd reports this when hasAppLovinKeyMetaData is false. It is an INVALID_REQUEST that
     * carries the manifest key name.
     */
    public static AdError getAppLovinKeyNotSetError() {
        return AdError.INVALID_REQUEST().appendError("meta-data [applovin.sdk.key] Not Set In AndroidManifest.xml");
    }

    /**
     * One-line summary for logs that joins the code, the message and the SDK's load failure info.
     */
    public static String getMaxErrorDesc(MaxError maxError) {
        return "[Code: " + maxError.getCode() +
                ", Message: " + maxError.getMessage() +
                ", AdLoadFailureInfo" + maxError.getAdLoadFailureInfo() +
                "]";
    }

    /**
     * Fixed version string for this adapter, separate from the SDK's own VERSION returned below.
     */
    public static String getMediationVersion() {
        return "10.3.5.5";
    }

    public static String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    /**
     * True only when the app manifest declares a non-empty string under applovin.sdk.key. Missing
     * metadata, an empty or non-string value, or any exception or error while reading the package
     * info all give false.
     */
    public static boolean hasAppLovinKeyMetaData(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return !TextUtils.isEmpty(metaData.getString("applovin.sdk.key"));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the SDK at most once per process. The first call sets the mediation provider and
     * verbose logging, then begins initialization, and later calls only log versions and return.
     * The class lock keeps concurrent first calls from invoking initializeSdk twice.
     */
    public static synchronized void init(Activity activity) {
        LogUtil.d(TAG, "AppLovin Max SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion()
                + ", TorneRel Version Must >= 2.1.9");
        if (initStarted) {
            return;
        }
        // Set the Mediation Provider value to "max"
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(isDebugMode());
        // Readiness arrives only through this callback. Setting the flag before draining means any
        // registration that waits on the lock during the drain sees sdkInitialized and is called
        // back directly instead of being queued.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                LogUtil.d(TAG, "onSdkInitialized, countryCode: " + configuration.getCountryCode());
                setSdkInitialized(true);
                onSdkReady();
            }
        });
        initStarted = true;
    }

    /**
     * Debug log of one MAX ad's format, ids, network, placement, creative, revenue and runtime
     * class, under the caller's tag and action name.
     */
    public static void logMaxAd(String tag, String action, MaxAd ad) {
        LogUtil.d(tag, action
                        + ", Format: " + ad.getFormat().getLabel()
                        + ", AdUnitId: " + ad.getAdUnitId()
                        + ", NetworkName: " + ad.getNetworkName()
                        + ", NetworkPlacement: " + ad.getNetworkPlacement()
                        + ", Placement: " + ad.getPlacement()
                        + ", CreativeId: " + ad.getCreativeId()
                        + ", Revenue: " + ad.getRevenue()
                        + ", Class: " + ad.getClass().getName()
        );
    }

    /**
     * A null listener is ignored. A listener already queued, compared with equals, is not added
     * again, so it is called once by the drain.
     */
    public static synchronized void registerInitListener(SdkInitializationListener listener) {
        if (listener == null) return;
        if (sdkInitialized) {
            // sdk已经初始化，直接回调
            listener.onSdkInitialized();
            return;
        }
        // 否则，将listener添加到等待队列中去
        if (pendingInitListeners == null) {
            pendingInitListeners = new ArrayList<>();
        }
        if (!pendingInitListeners.contains(listener)) {
            pendingInitListeners.add(listener);
        }
    }

    /**
     * Copies the core library's GDPR consent flag into the SDK's privacy settings. createAndLoadAd
     * calls this before each ad is created, so a changed consent applies to the next load.
     */
    public static void setGdprConsent(Context context) {
        boolean gdprConsent = TorneRelAds.getDefault().isGdprConsent();
        AppLovinPrivacySettings.setHasUserConsent(gdprConsent, context);
    }

    /**
     * Mute is set on the SDK instance for the application context, so it applies SDK-wide rather
     * than to a single ad.
     */
    public static void setMuted(String tag, Context context, boolean muted) {
        LogUtil.d(tag, "AdConfig muted: " + muted);
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context.getApplicationContext());
        appLovinSdk.getSettings().setMuted(muted);
    }

    /**
     * Stores the flag and returns it. The init callback calls this with true.
     */
    public static boolean setSdkInitialized(boolean isInitialized) {
        sdkInitialized = isInitialized;
        return sdkInitialized;
    }
}
