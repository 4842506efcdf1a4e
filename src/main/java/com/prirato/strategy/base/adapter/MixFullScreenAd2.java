/*
 * Loads and shows one full-screen ad whose line items may be banner, native, feed list,
 * interstitial, rewarded video or splash. createAdapter checks each line item's type and its
 * impression cap and pace, then configures the adapter by its class, passing in the layout fields
 * set earlier. showWithScene takes a ready adapter. Interstitial and rewarded adapters show
 * themselves; banner, native, feed list and splash ads are wrapped in a holder and passed to
 * MixFullAdActivity. Close, video and reward events come back through the listener methods and are
 * forwarded on the UI thread to either the old-API or the new-API listener.
 */
package com.prirato.strategy.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter2.AbstractRewardedAd;
import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener2;
import com.prirato.strategy.base.listener.InterstitialCallback;
import com.prirato.strategy.base.listener.RewardedInnerListener;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseInterstitialAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.custom.CustomSplash;

import java.util.List;

/**
 * The loader registers itself as the ad unit's listener, so the three interfaces here receive that
 * unit's events; mAdUnit, mAdListener, mNewAdListener, mContext and the configs are inherited from
 * BaseAdLoader.
 */
public class MixFullScreenAd2 extends BaseAdLoader<AdAdapter> implements InterstitialCallback,
        RewardedInnerListener,
        AdEventListener2 {
    /**
     * The three setters below keep at most one of these three layout fields non-null, but direct
     * writes to the public fields skip that rule.
     */
    public NativeAdLayout nativeAdLayout;
    /**
     * Holder of the last splash shown; it is assigned only in the splash branch of showWithScene
     * and read by onAdClosed to reach its splashCloseListener.
     */
    public MixFullAdActivity.MixFullAdHolder adHolder;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;
    /**
     * Copied into the holder for banner, native and feed list ads; splash holders always get
     * false.
     */
    public boolean enableBack;

    public MixFullScreenAd2(Context context) {
        super(context);
    }

    @Override
    public AdType getAdType() {
        return AdType.MixFullScreen;
    }

    @NonNull
    @Override
    public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItemConfig) {
        AdapterFactory.AdapterResult result = new AdapterFactory.AdapterResult();

        // Any other type is rejected before cap and pace are checked; the error names the
        // offending type.
        if (lineItemConfig.getAdType() != AdType.Banner
                && lineItemConfig.getAdType() != AdType.Native
                && lineItemConfig.getAdType() != AdType.FeedList
                && lineItemConfig.getAdType() != AdType.Interstitial
                && lineItemConfig.getAdType() != AdType.RewardedVideo
                && lineItemConfig.getAdType() != AdType.Splash) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType["
                    + lineItemConfig.getAdType().getName() + "] "
                    + "Can't Be Used In MixFullScreen");
            return result;
        }

        // 判断有没有超过Imp控制
        if (ImpController.getInstance().checkImpCap(lineItemConfig)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItemConfig.getImpCap().toString());
            return result;
        }
        // 判断有没有超过Imp控制
        if (ImpController.getInstance().checkImpPace(lineItemConfig)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItemConfig.getImpPace().toString());
            return result;
        }

        // A null adapter reaches the final else branch and produces the "Create Adapter Failed"
        // message.
        AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItemConfig);
        if (adapter instanceof CustomBanner) {
            result.adapter = adapter;
            CustomBanner customBanner = (CustomBanner) adapter;
            customBanner.setNetworkConfigs(mNetworkConfigs);
            customBanner.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomNative) {
            result.adapter = adapter;
            CustomNative customNative = (CustomNative) adapter;
            // All three layout overloads are called; when the layouts were set through this
            // class's setters, two of the three values passed are null.
            customNative.setNativeAdLayout(nativeAdLayout);
            customNative.setNativeAdLayout(layoutPolicy);
            customNative.setNativeAdLayout(multiStyleLayout);
            customNative.setNetworkConfigs(mNetworkConfigs);
            customNative.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomFeedList) {
            result.adapter = adapter;
            CustomFeedList customFeedList = (CustomFeedList) adapter;
            // Only one feed is requested, and showWithScene displays just the first feed of the
            // list.
            customFeedList.setCount(1);
            customFeedList.setNativeAdLayout(nativeAdLayout);
            customFeedList.setNativeAdLayout(layoutPolicy);
            customFeedList.setNativeAdLayout(multiStyleLayout);
            customFeedList.setNetworkConfigs(mNetworkConfigs);
            customFeedList.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomInterstitial) {
            result.adapter = adapter;
            CustomInterstitial customInterstitial = (CustomInterstitial) adapter;
            customInterstitial.setNetworkConfigs(mNetworkConfigs);
            customInterstitial.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomRewardedVideo) {
            result.adapter = adapter;
            CustomRewardedVideo customRewarded = (CustomRewardedVideo) adapter;
            customRewarded.setNetworkConfigs(mNetworkConfigs);
            customRewarded.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomSplash) {
            result.adapter = adapter;
            CustomSplash customSplash = (CustomSplash) adapter;
            customSplash.setNetworkConfigs(mNetworkConfigs);
            customSplash.setAdConfig(mAdConfig);
            // A detached FrameLayout built on the application context serves as the splash
            // container, so it holds no reference to an Activity.
            FrameLayout frameLayout = new FrameLayout(mContext.getApplicationContext());
            customSplash.setContainer(frameLayout);
        } else {
            // The message separates an adapter of an unsupported class from a failed creation, so
            // the log shows which case occurred.
            result.error = AdError.INVALID_REQUEST().appendError("LineItem["
                    + lineItemConfig.getNetworkClass() + "] "
                    + (adapter != null ? "Is Not For MixFullScreen" : "Create Adapter Failed"));
        }
        return result;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<AdAdapter> adUnit) {
        // Registers this loader with the ad unit, so the unit's events reach the on*
        // methods here.
        adUnit.setListener(this);
    }

    @Override
    public void onAdSkipped(String adId) {
        // Nothing to do for MixFullScreen
    }

    @Override
    public void onAdClosed(String adId) {
        // A null line item for an unknown adId skips the type checks and goes straight to the base
        // close handling.
        LineItemConfig lineItem = mAdUnit.getLineItem(adId);
        if (lineItem != null) {
            // These types return early because their holder's close listener calls the base
            // onAdClosed directly; without the return, a close would be reported twice.
            if (lineItem.getAdType() == AdType.Banner
                    || lineItem.getAdType() == AdType.Native
                    || lineItem.getAdType() == AdType.FeedList) {
                // These are reported by the close listener of MixFullAdActivity
                return;
            } else if (lineItem.getAdType() == AdType.Splash) {
                // For splash, the holder's own close callback fires first, and then the code falls
                // through to the base close handling.
                if (adHolder != null && adHolder.splashCloseListener != null) {
                    adHolder.splashCloseListener.onClose();
                }
            }

        }

        super.onAdClosed(adId);
    }

    @Override
    public void onVideoStarted(final String adId) {
        // The old-API listener in mAdListener takes precedence; mNewAdListener is consulted only
        // when mAdListener is neither interstitial nor rewarded, and it receives a callback line
        // item built from the adId.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoStarted();
                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(adId);
                        if (mNewAdListener instanceof BaseInterstitialAdListener) {
                            ((BaseInterstitialAdListener) mNewAdListener)
                                    .onVideoStarted(generateCallbackLineItem(lineItemConfig));
                        } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                            ((BaseRewardedVideoAdListener) mNewAdListener)
                                    .onVideoStarted(generateCallbackLineItem(lineItemConfig));
                        }
                    }
                } catch (Exception | Error ignore) {
                    // Exceptions and Errors thrown by listener code are printed and swallowed, so
                    // they do not propagate out of the UI-thread runnable.
                    ignore.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onVideoCompleted(final String adId) {
        // Same dispatch order as onVideoStarted: old-API listener first, then the new-API listener
        // with a callback line item.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoCompleted();
                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(adId);
                        if (mNewAdListener instanceof BaseInterstitialAdListener) {
                            ((BaseInterstitialAdListener) mNewAdListener)
                                    .onVideoCompleted(generateCallbackLineItem(lineItemConfig));
                        } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                            ((BaseRewardedVideoAdListener) mNewAdListener)
                                    .onVideoCompleted(generateCallbackLineItem(lineItemConfig));
                        }
                    }
                } catch (Exception | Error ignore) {
                    ignore.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewarded(final String adId, final RewardedVideoAd.RewardItem rewardItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reward item held by the ad unit replaces the one reported by the network.
                    // For example, if hasRewardItem() is true, the network's item is ignored,
                    // including when the unit's item is null.
                    RewardedVideoAd.RewardItem finalRewardItem = rewardItem;
                    if (mAdUnit.hasRewardItem()) {
                        finalRewardItem = mAdUnit.getRewardItem();
                    }
                    LogUtil.d(TAG, "onRewarded: "
                            + (finalRewardItem != null ? finalRewardItem.toString() : ""));

                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(finalRewardItem);
                    } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(adId);
                        // The TId is cleared, then refilled from a fresh adapter made by the
                        // mediator for this line item; if there is no mediator or it returns null,
                        // the TId stays null in the callback.
                        lineItemConfig.setTId(null);
                        if (mMediator != null) {
                            AbstractRewardedAd aAbstractRewardedAd = (AbstractRewardedAd) mMediator.createAdapter(lineItemConfig);
                            if (aAbstractRewardedAd != null) {
                                lineItemConfig.setTId(aAbstractRewardedAd.getTId());
                            }
                        }
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onRewarded(generateCallbackLineItem(lineItemConfig), finalRewardItem);
                    }
                } catch (Exception | Error ignore) {
                    ignore.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardFailed(final String adId) {
        // Only rewarded listeners are notified; an interstitial listener receives nothing for a
        // failed reward.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener instanceof BaseRewardedVideoAdListener) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(adId);
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onRewardFailed(generateCallbackLineItem(lineItemConfig));
                    }
                } catch (Exception | Error ignore) {
                    ignore.printStackTrace();
                }
            }
        });
    }

    /**
     * The last layout setter called wins. For example, setLayoutPolicy(p) then
     * setNativeAdLayout(l) leaves layoutPolicy null and nativeAdLayout set to l, logging one
     * error. The layouts are read in createAdapter, so they must be set before loading to reach
     * the adapters.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        if (this.layoutPolicy != null) {
            this.layoutPolicy = null;
            LogUtil.e(TAG, "NativeAdLayout Will Override NativeAdLayoutPolicy");
        }
        if (this.multiStyleLayout != null) {
            this.multiStyleLayout = null;
            LogUtil.e(TAG, "NativeAdLayout Will Override MultiStyleNativeAdLayout");
        }
        this.nativeAdLayout = nativeAdLayout;
    }

    /**
     * Same rule as setNativeAdLayout: the policy clears the other two layouts and logs an error
     * for each one that was set.
     */
    public void setLayoutPolicy(INativeAdLayoutPolicy layoutPolicy) {
        if (this.nativeAdLayout != null) {
            this.nativeAdLayout = null;
            LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override NativeAdLayout");
        }
        if (this.multiStyleLayout != null) {
            this.multiStyleLayout = null;
            LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override MultiStyleNativeAdLayout");
        }
        this.layoutPolicy = layoutPolicy;
    }

    /**
     * Clears the plain layout and the policy; a null argument still clears them and leaves no
     * layout at all.
     */
    public void setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
        if (this.nativeAdLayout != null) {
            this.nativeAdLayout = null;
            LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayout");
        }
        if (this.layoutPolicy != null) {
            this.layoutPolicy = null;
            LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayoutPolicy");
        }
        this.multiStyleLayout = multiStyleNativeAdLayout;
    }

    /**
     * Sets the enableBack flag passed to the holder of Banner, Native and FeedList ads.
     */
    public void setEnableBack(boolean enableBack) {
        // The flag is read when showWithScene builds a holder, so a change applies to the next
        // show.
        this.enableBack = enableBack;
    }

    /**
     * The nativeAdLayout parameter is separate from the field and is used only to build native and
     * feed views at show time. Everything runs on the UI thread.
     */
    public void showWithScene(final Activity activity, final String sceneId, final NativeAdLayout nativeAdLayout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ready adapter, nothing is shown, but the show call is still reported
                // below with a null adapter.
                AdAdapter adapter = getReadyAdapter();
                if (adapter != null) {
                    LogUtil.d(TAG, "show with sceneId: " + sceneId);
                    ((com.prirato.strategy.base.adapter2.BaseAdapter) adapter).setSceneId(sceneId);
                    if (adapter instanceof com.prirato.strategy.base.adapter2.InterstitialAdapter) {
                        ((com.prirato.strategy.base.adapter2.InterstitialAdapter) adapter).innerShow(activity);
                    } else if (adapter instanceof com.prirato.strategy.base.adapter2.AbstractRewardedAd) {
                        ((com.prirato.strategy.base.adapter2.AbstractRewardedAd) adapter).innerShow(activity);
                    } else if (adapter instanceof com.prirato.strategy.base.adapter2.NativeAdapter
                            || adapter instanceof NativeFeedLoader) {
                        MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
                        View adView = null;
                        boolean isNativeAd = adapter instanceof com.prirato.strategy.base.adapter2.NativeAdapter;
                        // The view call is chosen by whether an activity and a layout are given.
                        // For example, a null activity with a layout calls
                        // innerGetAdView(nativeAdLayout).
                        if (isNativeAd) {
                            holder.adType = AdType.Native;
                            if (activity != null) {
                                if (nativeAdLayout != null) {
                                    adView = ((com.prirato.strategy.base.adapter2.NativeAdapter) adapter)
                                            .innerGetAdView(activity, nativeAdLayout);
                                } else {
                                    adView = ((com.prirato.strategy.base.adapter2.NativeAdapter) adapter)
                                            .innerGetAdView(activity);
                                }
                            } else {
                                if (nativeAdLayout != null) {
                                    adView = ((com.prirato.strategy.base.adapter2.NativeAdapter) adapter)
                                            .innerGetAdView(nativeAdLayout);
                                } else {
                                    adView = ((com.prirato.strategy.base.adapter2.NativeAdapter) adapter)
                                            .innerGetAdView();
                                }
                            }
                        } else {
                            holder.adType = AdType.FeedList;
                            List<Feed> feedList = ((NativeFeedLoader) adapter).innerGetFeedList();
                            // A null or empty feed list, or a null first feed, leaves adView null;
                            // the holder is still shown with a null view.
                            if (feedList != null && !feedList.isEmpty()) {
                                Feed feed = feedList.get(0);
                                if (feed != null) {
                                    if (nativeAdLayout != null) {
                                        adView = feed.getView(sceneId, nativeAdLayout);
                                    } else {
                                        adView = feed.getView(sceneId);
                                    }
                                }
                            }
                        }
                        // An Android view can have only one parent, so the ad view is detached
                        // before MixFullAdActivity adds it.
                        ViewUtil.removeFromParent(adView);
                        final ILineItem lineItem = adapter.getLineItem();
                        holder.view = adView;
                        holder.lineItem = lineItem;
                        holder.enableBack = enableBack;
                        // Calls super.onAdClosed directly, bypassing this class's override, which
                        // returns early for Native and FeedList.
                        holder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, "onAdClosed, LineItem: " + ((LineItemConfig) lineItem).getDisplayName());
                                MixFullScreenAd2.super.onAdClosed(((LineItemConfig) lineItem).getAdId());
                            }
                        };
                        // The holder is handed over with the application-level mContext rather
                        // than the activity argument.
                        MixFullAdActivity.showAd(mContext, holder);
                    } else if (adapter instanceof com.prirato.strategy.base.adapter2.BannerAdapter) {
                        // Banner views use the no-argument getter only; neither the activity nor
                        // nativeAdLayout is used here.
                        View adView = ((com.prirato.strategy.base.adapter2.BannerAdapter) adapter).innerGetAdView();

                        ViewUtil.removeFromParent(adView);

                        final ILineItem lineItem = adapter.getLineItem();

                        MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
                        holder.view = adView;
                        holder.adType = AdType.Banner;
                        holder.lineItem = lineItem;
                        holder.enableBack = enableBack;
                        // Same close path as the native branch; it bypasses the override that
                        // returns early for Banner.
                        holder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                            @Override
                            public void onClose() {
                                LogUtil.d(TAG, "onAdClosed, LineItem: " + ((LineItemConfig) lineItem).getDisplayName());
                                MixFullScreenAd2.super.onAdClosed(((LineItemConfig) lineItem).getAdId());
                            }
                        };
                        MixFullAdActivity.showAd(mContext, holder);
                    } else if (adapter instanceof com.prirato.strategy.base.adapter2.AbstractSplashAd) {
                        // No close listener is set for splash; its close goes through onAdClosed,
                        // which finds the holder through adHolder.
                        MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
                        holder.adType = AdType.Splash;
                        holder.lineItem = adapter.getLineItem();
                        holder.enableBack = false;
                        holder.splashAdapter = (com.prirato.strategy.base.adapter2.AbstractSplashAd) adapter;
                        // adHolder is overwritten on each splash show, so only the most recent
                        // splash's close callback can be reached.
                        adHolder = holder;
                        MixFullAdActivity.showAd(mContext, holder);
                    }
                }
                // Reported on every call, whether or not an ad was shown.
                reportAdUnitCallShow(adapter, sceneId);
            }
        });
    }

    /**
     * Entry point that only logs and delegates to the inherited loadAd.
     */
    public void loadAdUnity() {
        LogUtil.d(TAG, "loadAdUnity");
        loadAd();
    }

    public void setUnityNativeAdLayout(UnityNativeAdLayout unityNativeAdLayout) {
        if (unityNativeAdLayout != null) {
            LogUtil.d(TAG, "setUnityNativeAdLayout: " + unityNativeAdLayout);
            // Assigns the field directly, unlike setNativeAdLayout, so any policy or multi-style
            // layout stays set; a null argument leaves the previous layout unchanged.
            this.nativeAdLayout = unityNativeAdLayout.toNativeAdLayout(mContext);
        }
    }
}
