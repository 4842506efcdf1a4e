/*
 * Loads and shows ads from the TorneRel SDK, picking the ad kind from an integer type code and
 * handing SDK events to a listener that wraps the caller's callback. Callers get the shared
 * instance, call init2 with an app id, then call loadAd for a position id and later showAd, hideAd
 * or setAdPosition with the same position id and type. No ad objects are held here: each call
 * fetches one again from TorneRelAdLoader by context and position id. Any link between a load and
 * a later show therefore rests on what the loader returns for that pair. Extra JSON carries a
 * size, screen coordinates or a layout resource name, depending on the type.
 */
package com.prirato.strategy.base.ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.R;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.scene.JsAdsListener;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Drives TorneRel ads by integer type: 2 interstitial, 4 rewarded video, 1/3/5/8 mix view, 6 mix
 * full screen, 7 splash.
 */
public class AdsManager {
    /**
     * Shared instance; it stays null until the first getInstance call.
     */
    public static AdsManager sInstance;
    static public AdsManager getInstance() {
        if (sInstance == null) {
            synchronized (AdsManager.class) {
                // Checked again inside the class lock so two threads that both passed the first
                // check do not each construct an instance.
                if (sInstance == null) {
                    sInstance = new AdsManager();
                }
            }
        }
        return sInstance;
    }
    public void init2(Context context, String appId) {
        // Init is skipped when the SDK reports it is already initialized, so a later call with a
        // different app id does not re-initialize.
        if (!TorneRelAds.getDefault().isInited()) {
            TorneRelAds.getDefault().init(context, appId);
        }
    }
    /**
     * The switch picks the loader for the type, attaches the matching listener around callback and
     * starts the load. Every branch, including the failure ones, leaves with break, so the request
     * event at the end fires once per call. The callback must also be a JsAdsListener wherever it
     * is cast, which includes every type-6 load and the unknown-type branch.
     */
    public void loadAd(Context context, String posId, int type, AdsCallback callback, JSONObject extraData) {
        switch (type) {
            case 2: {
                InterstitialAd ad = TorneRelAdLoader.getInterstitial(context, posId);
                ad.setAdListener(new InterstitialAdListener(this, callback));
                ad.loadAd();
                break;
            }
            case 4: {
                RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideo(context, posId);
                ad.setAdListener(new RewardedAdListener(this, callback));
                ad.loadAd();
                break;
            }
            case 1:
            case 3:
            case 5:
            case 8: {
                MixViewAd ad = TorneRelAdLoader.getMixViewAd(context, posId);
                // Without extraData a mix view loads with no size or layout set here, and the
                // Activity check is skipped.
                if (extraData != null) {
                    // A sized mix view needs an Activity; otherwise the failure goes to the
                    // callback and break skips the load, though the request event is still
                    // reported.
                    if (!(context instanceof Activity)) {
                        ((JsAdsListener) callback).onLoadFailed("Context is not Activity");
                        break;
                    }
                    // optDouble yields NaN for a missing key and NaN > 0 is false, so
                    // {"width":320} sets only the unity width while AdSize receives (320, NaN).
                    float width = (float) extraData.optDouble("width");
                    float height = (float) extraData.optDouble("height");
                    if (width > 0) {
                        ad.setUnityWidthDp(width);
                    }
                    if (height > 0) {
                        ad.setUnityHeightDp(height);
                    }
                    ad.setExpressAdSize(new AdSize(width, height));
                    ad.setNativeAdLayout(NativeAdLayout.Builder()
                            .setLayoutIdWithDefaultViewId(R.layout.prirato_mixview_layout)
                            .build());
                }
                ad.setAdListener(new MixViewAdListener(this, callback));
                ad.loadAd();
                break;
            }
            case 6: {
                MixFullScreenAd ad = TorneRelAdLoader.getMixFullScreenAd(context, posId);
                // The layout is chosen in priority order: a resource name from extraData, then the
                // registered resource whose label equals posId, then
                // NativeAdLayout.getFullLayout1().
                NativeAdLayout adLayout = null;
                if (extraData != null) {
                    String res_name = extraData.optString("a_res_name");
                    // A missing or empty a_res_name leaves adLayout null so the fallbacks below
                    // run.
                    if (!TextUtils.isEmpty(res_name)) {
                        UnityNativeAdLayout unityNativeAdLayout = new UnityNativeAdLayout(res_name);
                        unityNativeAdLayout.setInteractiveArea(InteractiveArea.AllBuilder()
                                .addCustomView()
                                .build());
                        adLayout = unityNativeAdLayout.toNativeAdLayout(context);
                    }
                }

                // Fall back to the layout resource registered for this position id
                ArrayList<AdResource> adList = ((JsAdsListener) callback).activityList;
                // The search runs only when extraData gave no layout; a null list skips straight
                // to the default layout.
                if (adList != null && adLayout == null) {
                    AdResource temp = null;
                    if (adList.size() > 0 && !TextUtils.isEmpty(posId)) {
                        for (AdResource ad1 : adList) {
                            // Case is ignored and the first match wins, so posId "home_full"
                            // selects the first resource labelled "HOME_FULL".
                            if (ad1.label.equalsIgnoreCase(posId)) {
                                temp = ad1;
                                break;
                            }
                        }
                    }
                    // A match whose url is empty counts as no match.
                    if (temp != null && !TextUtils.isEmpty(temp.getUrl())) {
                        UnityNativeAdLayout unityNativeAdLayout = new UnityNativeAdLayout(temp.getUrl());
                        unityNativeAdLayout.setInteractiveArea(InteractiveArea.AllBuilder()
                                .addCustomView()
                                .build());
                        adLayout = unityNativeAdLayout.toNativeAdLayout(context);
                    }
                }

                if (adLayout == null) {
                    ad.setNativeAdLayout(NativeAdLayout.getFullLayout1());
                } else {
                    ad.setNativeAdLayout(adLayout);
                }
                ad.setAdListener(new MixFullScreenAdListener(this, callback));
                ad.loadAd();
                break;
            }
            case 7: {
                SplashAd ad = TorneRelAdLoader.getSplashAd(context, posId);
                ad.setAdListener(new SplashAdListener(this, callback));
                ad.loadAd();
                break;
            }
            // Unknown type codes load nothing and report the failure through the JsAdsListener
            // cast.
            default: {
                ((JsAdsListener) callback).onLoadFailed("INVALID TYPE");
                break;
            }
        }
        // This runs after every switch path, so failed and invalid requests are counted as well.
        IntStat.reportEvent(1100, "ox_sdk_ad_request",posId, null);
    }

    /**
     * Only mix view types are hidden; any other type falls out of the switch and does nothing.
     */
    public void hideAd(Context context, String posId, int type) {
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 8: {
                MixViewAd ad = TorneRelAdLoader.getMixViewAd(context, posId);
                if (ad != null) {
                    ad.hideUnity();
                }
                break;
            }
        }
    }
    /**
     * extraData must be non-null for mix view types. Each coordinate goes through float and then
     * int, which truncates toward zero: 12.7 becomes 12, and a missing key gives NaN, which casts
     * to 0.
     */
    public void setAdPosition(Context context, String posId, int type, JSONObject extraData) {
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 8: {
                MixViewAd ad = TorneRelAdLoader.getMixViewAd(context, posId);
                if (ad != null) {
                     ad.setPositionUnity((int) (float) extraData.optDouble("x"),(int) (float) extraData.optDouble("y") );
                }
                break;
            }
        }
    }
    /**
     * Returns 1 when the ad was shown and 0 when it was not ready or, for a mix view, when
     * extraData was null. Returns -1 for types with no branch here, such as 7 and any unknown
     * code.
     */
    public int showAd(Activity activity, String posId, int type, JSONObject extraData) {

        switch (type) {
            case 2: {
                InterstitialAd ad = TorneRelAdLoader.getInterstitial(activity, posId);
                if (ad.isReady()) {
                    ad.show(activity);
                    return 1;
                }
                return 0;
            }
            case 4: {
                RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideo(activity, posId);
                if (ad.isReady()) {
                    ad.show(activity);
                    return 1;
                }
                return 0;
            }
            case 1:
            case 3:
            case 5:
            case 8: {
                MixViewAd ad = TorneRelAdLoader.getMixViewAd(activity, posId);
                // The position is set just before showing, with the same x/y conversion as
                // setAdPosition.
                if (ad != null && ad.isReady() && extraData != null) {
                    ad.setPositionUnity((int) (float) extraData.optDouble("x"),(int) (float) extraData.optDouble("y") );
                    ad.showUnity(activity);
                } else {
                    return 0;
                }
                return 1;
            }
            case 6: {
                MixFullScreenAd ad = TorneRelAdLoader.getMixFullScreenAd(activity, posId);
                if (ad != null && ad.isReady()) {
                    ad.show(activity);
                } else {
                    return 0;
                }
                return 1;
            }
        }
        return -1;
    }
}
