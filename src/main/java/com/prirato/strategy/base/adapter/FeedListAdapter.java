/*
 * Loads feed-list ads through the shared mediation loader: one per-line-item loader is built for
 * each configured line item, and their events are passed to the caller's listener on the UI
 * thread. createAdapter checks the ad type, impression cap and pace, then builds the loader and
 * copies count, layout and config values into it. Because these values are copied at creation,
 * count and layout setters only affect loaders created after they are called. The layout setters
 * keep one layout style and the listener setters keep one listener by clearing the others, and
 * getFeedList reads feeds from whichever loader is ready.
 */
package com.prirato.strategy.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.prirato.strategy.base.listener.AdUnitCallback;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

public class FeedListAdapter extends BaseAdLoader<NativeFeedLoader> implements AdUnitCallback {

  public int count;
  public NativeAdLayout nativeAdLayout;
  public INativeAdLayoutPolicy nativeAdLayoutPolicy;
  public MultiStyleNativeAdLayout multiStyleNativeAdLayout;

  public FeedAdListener feedAdListener;
  public com.tornerel.ads.core.api.listener.newapi.FeedAdListener newFeedAdListener;

  public FeedListAdapter(Context context) {
    super(context);
  }

  public List<Feed> getFeedList() {
    // The show call is reported even when no loader is ready (readyAdapter null), and the method
    // then returns null instead of an empty list.
    NativeFeedLoader readyAdapter = getReadyAdapter();
    reportAdUnitCallShow(readyAdapter, null);
    return readyAdapter != null ? readyAdapter.innerGetFeedList() : null;
  }

  @NonNull
  @Override
  public AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItem) {
    AdapterFactory.AdapterResult adapterResult = new AdapterFactory.AdapterResult();
    // A line item of any other ad type is rejected with INVALID_REQUEST naming its type; no loader
    // is built.
    if (lineItem.getAdType() == AdType.FeedList) {
      // The cap check runs before the pace check, so an item over both limits reports only
      // OVER_IMP_CAP; either failure returns early with no adapter set.
      if (ImpController.getInstance().checkImpCap(lineItem)) {
        adapterResult.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString());
        return adapterResult;
      }

      if (ImpController.getInstance().checkImpPace(lineItem)) {
        adapterResult.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
        return adapterResult;
      }

      AdAdapter createdAdapter = AdClassLoader.createAdapter(mContext, lineItem);

      // A null result gives the message " Create Adapter Failed"; a non-null object of another
      // type gives " Is Not FeedList", so the error shows which case happened.
      if (createdAdapter instanceof CustomFeedList) {
        adapterResult.adapter = createdAdapter;
        CustomFeedList nativeFeedLoader = (CustomFeedList) createdAdapter;
        // All three layout fields are passed on; the adapter-level setters below leave at most one
        // of them non-null.
        nativeFeedLoader.setCount(count);
        nativeFeedLoader.setNativeAdLayout(nativeAdLayout);
        nativeFeedLoader.setNativeAdLayout(nativeAdLayoutPolicy);
        nativeFeedLoader.setNativeAdLayout(multiStyleNativeAdLayout);
        nativeFeedLoader.setNetworkConfigs(mNetworkConfigs);
        nativeFeedLoader.setAdConfig(mAdConfig);
      } else {
        String errInfo = " Create Adapter Failed";
        if (createdAdapter != null) {
          errInfo = " Is Not FeedList";
        }
        adapterResult.error =
            AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.getNetworkClass() + "]" + errInfo);
      }
    } else {
      adapterResult.error =
          AdError.INVALID_REQUEST()
              .appendError(
                  "LineItem AdType["
                      + lineItem.getAdType().getName()
                      + "] Can't Be Used In FeedList");
    }
    return adapterResult;
  }

  @Override
  public AdType getAdType() {
    return AdType.FeedList;
  }

  @Override
  public void onAdFailedToLoad(String lineItemId, final AdError error) {
    // Logged on the calling thread before the hop, so the log appears even if no listener is set.
    LogUtil.e(TAG, "***** Notify AdUnit Failed To Load ***** Error is:\n" + error);
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            try {
              // The older listener is checked first; since each listener setter clears the other,
              // normally only one is non-null.
              if (feedAdListener != null) {
                feedAdListener.onAdFailedToLoad(error);
              } else if (newFeedAdListener != null) {
                newFeedAdListener.onAdFailedToLoad(error);
              }
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
        });
  }

  @Override
  public void onAdLoaded(String lineItemId) {
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            try {
              if (feedAdListener != null) {
                feedAdListener.onAdLoaded();
              } else if (newFeedAdListener != null) {
                // The new-style listener also gets the line item that produced the ad, looked up
                // by id in the current ad unit.
                LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                newFeedAdListener.onAdLoaded(generateCallbackLineItem(lineItem));
              }
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
        });
  }

  @Override
  public void requestAdUnitFinish(AdUnit adUnit) {
    // Runs the base finish handling first, then stores the requested feed count on the unit; a
    // null unit is skipped.
    super.requestAdUnitFinish(adUnit);
    if (adUnit != null) {
      adUnit.setFeedCount(count);
    }
  }

  @Override
  public void setMediatorListener(AbstractAdUnit<NativeFeedLoader> abstractAdUnit) {
    // Registers this object so the unit's load, failure, show, click and close events come back
    // through the methods in this class.
    abstractAdUnit.setCallback((AdUnitCallback) this);
  }

  public void setCount(int count) {
    this.count = count;
  }

  public FeedAdListener getFeedAdListener() {
    return feedAdListener;
  }

  public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
    // Choosing a single layout replaces a layout policy or multi-style layout set earlier, and
    // each replacement is logged at error level.
    if (nativeAdLayoutPolicy != null) {
      nativeAdLayoutPolicy = null;
      LogUtil.e(TAG, "NativeAdLayout Will Override NativeAdLayoutPolicy");
    }

    if (multiStyleNativeAdLayout != null) {
      multiStyleNativeAdLayout = null;
      LogUtil.e(TAG, "NativeAdLayout Will Override MultiStyleNativeAdLayout");
    }

    this.nativeAdLayout = nativeAdLayout;
  }

  @Override
  public void onAdClickedFeed(String lineItemId, @Nullable final Feed feed) {
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            try {
              if (feedAdListener != null) {
                feedAdListener.onAdClicked(feed);
              } else if (newFeedAdListener != null) {
                LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                newFeedAdListener.onAdClicked(generateCallbackLineItem(lineItem), feed);
              }
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * This event is passed to listeners as a close.
   */
  @Override
  public void onAdFeedEvent(String lineItemId, @Nullable final Feed feed) {
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            try {
              if (feedAdListener != null) {
                feedAdListener.onAdClosed(feed);
              } else if (newFeedAdListener != null) {
                LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                newFeedAdListener.onAdClosed(generateCallbackLineItem(lineItem), feed);
              }
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
        });
    // Tracking is done right away on the calling thread, not in the Runnable, so it is recorded
    // even when no listener is set or the listener throws.
    TorneRelAdsTracker.getInstance().trackAdUnitClosed(mAdUnit);
  }

  public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy nativeAdLayoutPolicy) {
    // Mirrors setNativeAdLayout: the policy replaces whichever other layout style was set before.
    if (nativeAdLayout != null) {
      nativeAdLayout = null;
      LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override NativeAdLayout");
    }

    if (multiStyleNativeAdLayout != null) {
      multiStyleNativeAdLayout = null;
      LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override MultiStyleNativeAdLayout");
    }

    this.nativeAdLayoutPolicy = nativeAdLayoutPolicy;
  }

  public void setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
    // The multi-style layout clears both other layout styles so loaders receive one style only.
    if (nativeAdLayout != null) {
      nativeAdLayout = null;
      LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayout");
    }

    if (nativeAdLayoutPolicy != null) {
      nativeAdLayoutPolicy = null;
      LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayoutPolicy");
    }

    this.multiStyleNativeAdLayout = multiStyleNativeAdLayout;
  }

  public void setFeedAdListener(FeedAdListener feedAdListener) {
    this.feedAdListener = feedAdListener;
    // Setting the older listener clears the new-style one so callbacks are never sent to both.
    this.newFeedAdListener = null;
  }

  public void setNewFeedAdListener(
      com.tornerel.ads.core.api.listener.newapi.FeedAdListener feedAdListener) {
    this.newFeedAdListener = feedAdListener;
    // Likewise, the new-style listener clears the older one.
    this.feedAdListener = null;
  }

  public com.tornerel.ads.core.api.listener.newapi.FeedAdListener getNewFeedAdListener() {
    return newFeedAdListener;
  }

  @Override
  public void onAdShownFeed(String lineItemId, @Nullable final Feed feed) {
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            try {
              // Same order as the other callbacks: the older listener wins, and the new one also
              // gets the line item.
              if (feedAdListener != null) {
                feedAdListener.onAdShown(feed);
              } else if (newFeedAdListener != null) {
                LineItemConfig lineItem = mAdUnit.getLineItem(lineItemId);
                newFeedAdListener.onAdShown(generateCallbackLineItem(lineItem), feed);
              }
            } catch (Exception | Error e) {
              e.printStackTrace();
            }
          }
        });
  }
}
