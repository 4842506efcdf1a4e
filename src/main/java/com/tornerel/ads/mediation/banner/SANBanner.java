/*
 * Wraps a network BannerAd as a CustomBanner and forwards its load and action callbacks to the
 * base listener. The constructor does all setup except the network request. It initializes the
 * helper, builds the ad on the application context with the placement from server extras, sets its
 * size and attaches both listeners, so loadAd only calls load. After a successful load, an
 * InteractionTracker watches the banner's view and reports onAdShown once it counts as an
 * impression.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.ad4.BannerAd;
import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdLoadListener2;
import com.prirato.strategy.base.loader.LoadableAd;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.SANHelper;

public class SANBanner extends CustomBanner {
  public BannerAd sanAd;

  public SANBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    SANHelper.init(context);
    this.sanAd = new BannerAd(context.getApplicationContext(),
        SANHelper.getPlacementId(lineItem.getServerExtras()));
    // Only 300x250 maps to MEDIUM_RECTANGLE. Every other size, including 728x90, requests the
    // standard BANNER size.
    this.sanAd.setAdSize(lineItem.getBannerAdSize() == BannerAdSize.BANNER_300_250 ? AdSize2.MEDIUM_RECTANGLE : AdSize2.BANNER);

    sanAd.setAdLoadListener(new AdLoadListener2() {
      @Override public void onAdLoadError(AdError2 adError) {
        LogUtil.d(TAG, "onAdLoadError: " + adError);
        getListener().onAdFailedToLoad(SANHelper.getAdError(adError));
      }

      @Override public void onAdLoaded(LoadableAd baseBannerAd) {
        LogUtil.d(TAG, "onAdLoaded");
        // Loaded is reported before tracking starts. The cast throws if getAdView does not return
        // a ViewGroup.
        getListener().onAdLoaded();
        new InteractionTracker().trackImpression((ViewGroup)sanAd.getAdView(), new SimpleImpressionListener() {
          @Override public void onImpression() {
            LogUtil.d(TAG, "onImpression");
            getListener().onAdShown();
          }
        });
      }
    });

    sanAd.setAdActionListener(new AdActionListener() {
      @Override public void onAdImpressionError(AdError2 adError2) {
        LogUtil.d(TAG, "onAdImpressionError: " + adError2);
        // Impression errors go through the load-failure callback, so the base listener can get a
        // failure after it has already received onAdLoaded.
        getListener().onAdFailedToLoad(SANHelper.getAdError(adError2));
      }
      @Override public void onAdImpression() {
        // The network's own impression is only logged; onAdShown comes from the tracker instead.
        LogUtil.d(TAG, "onAdImpression");
      }

      @Override public void onAdClicked() {
        LogUtil.d(TAG, "onAdClicked");
        getListener().onAdClicked();
      }

      @Override public void onAdCompleted() {
        LogUtil.d(TAG, "onAdCompleted");
      }

      @Override public void onAdClosed(boolean b) {
        // The flag is only logged, and the close is forwarded whatever its value.
        LogUtil.d(TAG, "onAdClosed, hasRewarded: " + b);
        getListener().onAdClosed();
      }
    });
  }

  @Override public String getMediationVersion() {
    return SANHelper.getMediationVersion();
  }

  @Override public View getAdView() {
    return sanAd.getAdView();
  }

  @Override public void destroy() {
    if (sanAd != null) {
      sanAd.destroy();
    }
  }

  @Override public void loadAd() {
    sanAd.load();
  }

  @Override public boolean isReady() {
    // sanAd is null-checked even though the constructor always assigns it, because the field is
    // public and can be replaced.
    return sanAd != null && sanAd.isReady();
  }

  @Override public String getNetworkSdkVersion() {
    return SANHelper.getSdkVersion();
  }
}
