/*
 * Loads rewarded video ads, shows the ready one in an Activity, and relays the adapter's video and
 * reward events to the app's listener. createAdapter accepts RewardedVideo line items that pass
 * the impression cap and pace checks and gives them the network and ad configs. Each
 * RewardedInnerListener callback is posted to the UI thread. There it goes to the older
 * mAdListener if set, otherwise to mNewAdListener with the line item looked up by scene id.
 * Exceptions and errors thrown there are printed, not propagated.
 */
package com.prirato.strategy.base.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.adapter2.AbstractRewardedAd;
import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.prirato.strategy.base.listener.RewardedInnerListener;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;

public class RewardedVideoStrategy extends BaseAdLoader<AbstractRewardedAd> implements RewardedInnerListener {
    public RewardedVideoStrategy(final Context mContext) {
        super(mContext);

    }

    @Nullable
    public RewardedVideoAd.RewardItem currentRewardItem() {
        return mAdUnit != null ? mAdUnit.getRewardItem() : null;
    }


    public void showRewardedVideo(Activity activity, String sceneId) {
        // When no adapter is ready nothing is shown, but the call is still reported, with a null
        // adapter; the report comes after the show attempt.
        AbstractRewardedAd adapter = getReadyAdapter();
        if (adapter != null) {
            LogUtil.d(TAG, "show with sceneId: " + sceneId);
            adapter.setSceneId(sceneId);
            adapter.innerShow(activity);
        }
        reportAdUnitCallShow(adapter, sceneId);
    }

    @Override
    public AdType getAdType() {
        return AdType.RewardedVideo;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<AbstractRewardedAd> abstractAdUnit) {
        abstractAdUnit.setListener(this);
    }

    @NonNull
    @Override
    public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult result = new AdapterFactory.AdapterResult<>();
        // Check adType
        if (lineItem.getAdType() != AdType.RewardedVideo) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In RewardedVideo");
        } else if (ImpController.getInstance().checkImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString()); //for imp cap network control
        } else if (ImpController.getInstance().checkImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
        } else {
            AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItem);
            if (!(adapter instanceof CustomRewardedVideo)) {
                // A null adapter reports "Create Adapter Failed"; a non-null adapter that is not a
                // CustomRewardedVideo reports "Is Not RewardedVideo".
                result.error = AdError.INVALID_REQUEST().appendError("LineItem["
                        + lineItem.getNetworkClass() + "]"
                        + (adapter != null
                        ? " Is Not RewardedVideo"
                        : " Create Adapter Failed"));
            } else {
                result.adapter = adapter;
                CustomRewardedVideo customRewardedVideo = (CustomRewardedVideo) adapter;
                // Rewarded adapters receive only the network and ad configs; no layout is applied
                // here.
                customRewardedVideo.setNetworkConfigs(mNetworkConfigs);
                customRewardedVideo.setAdConfig(mAdConfig);
            }
        }
        return result;
    }

    @Override
    public void onVideoStarted(final String sceneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The legacy listener takes priority; the new-style listener is used only when
                    // mAdListener is null, and it receives the line item for this scene.
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener != null) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(sceneId);
                        ((BaseRewardedVideoAdListener) mNewAdListener).onVideoStarted(generateCallbackLineItem(lineItemConfig));
                    }
                } catch (Exception | Error e) {
                    // Catching Error as well as Exception keeps anything the app's listener throws
                    // inside the posted Runnable, where it is only printed.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onVideoCompleted(final String sceneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same dispatch as onVideoStarted: the legacy listener first, otherwise the
                    // new listener with the scene's line item.
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener != null) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(sceneId);
                        ((BaseRewardedVideoAdListener) mNewAdListener).onVideoCompleted(generateCallbackLineItem(lineItemConfig));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @Override
    public void onRewarded(final String sceneId, final RewardedVideoAd.RewardItem reward) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reward item set on the ad unit takes precedence over the one the network
                    // reported; the network's reward is used only when the unit has none.
                    RewardedVideoAd.RewardItem _reward = mAdUnit.hasRewardItem()
                            ? mAdUnit.getRewardItem()
                            : reward;
                    // A null reward logs as an empty string.
                    LogUtil.d(TAG, "onRewarded: " + (_reward != null ? _reward.toString() : ""));
                    if (mAdListener != null) {// 兼容老版本广告位
                        ((RewardedVideoAdListener) mAdListener).onRewarded(_reward);
                    } else if (mNewAdListener != null) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(sceneId);
                        // TId is cleared first, so it stays null unless mMediator exists and its
                        // createAdapter returns an adapter, whose TId is then copied onto the line
                        // item before the callback.
                        lineItemConfig.setTId(null);
                        if (mMediator != null) {
                            AbstractRewardedAd adapter = mMediator.createAdapter(lineItemConfig);
                            if (adapter != null) {
                                lineItemConfig.setTId(adapter.getTId());
                            }
                        }
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewarded(generateCallbackLineItem(lineItemConfig), _reward);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardFailed(final String sceneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same dispatch rule as the other callbacks: the legacy listener gets no line
                    // item, the new one gets the line item for this scene.
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener != null) {
                        LineItemConfig lineItemConfig = mAdUnit.getLineItem(sceneId);
                        ((BaseRewardedVideoAdListener) mNewAdListener).onRewardFailed(generateCallbackLineItem(lineItemConfig));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
