/*
 * Adapts an AppLovin MAX banner to the CustomBanner contract by turning MAX callbacks into the
 * base listener's loaded, failed, clicked, closed and shown events. The constructor starts SDK
 * setup when given an Activity. loadAd checks the SDK key metadata, the Activity context and the
 * tablet size rule, then waits for SDK initialization before loadMaxAd builds the MaxAdView inside
 * a centered FrameLayout. getAdView returns that container, so it stays null until the
 * initialization callback has run loadMaxAd. Shown events come only after MAX reports paid revenue
 * and the container is then tracked as an impression.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.AppLovinMaxHelper;

public class AppLovinMaxBanner extends CustomBanner {
  public Context context;
  public ILineItem lineItem;
  public MaxAdView maxAdView;
  public FrameLayout container;

  public AppLovinMaxBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    this.context = context;
    this.lineItem = lineItem;
    // Initialization needs an Activity. With any other context it is skipped, and loadAd later
    // fails with an invalid request.
    if (context instanceof Activity) {
      AppLovinMaxHelper.init((Activity) context);
    }
  }

  @Override public String getMediationVersion() {
    return AppLovinMaxHelper.getMediationVersion();
  }

  @Override public View getAdView() {
    return container;
  }

  @Override public void destroy() {
    if (maxAdView != null) {
      maxAdView.destroy();
    }
  }

  @Override public void loadAd() {
    if (!AppLovinMaxHelper.hasAppLovinKeyMetaData(context)) {
      getListener().onAdFailedToLoad(AppLovinMaxHelper.getAppLovinKeyNotSetError());
      return;
    }

    // loadMaxAd casts the context to Activity to build the MaxAdView, so a non-Activity context is
    // rejected here, before that cast.
    if (!(context instanceof Activity)) {
      getListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context must be Activity"));
      return;
    }

    // On a tablet a 320x50 line item is refused instead of loaded; getAdFormat would otherwise map
    // it to the phone-sized BANNER format.
    if (AppLovinSdkUtils.isTablet(context) && lineItem.getBannerAdSize() == BannerAdSize.BANNER_320_50) {
      getListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
              .appendError("AppLovin Max can't request 320*50 in tablet, please use 728*90"));
      return;
    }

    // Loading waits until the helper reports the SDK ready. The view and container are created
    // only in this callback.
    AppLovinMaxHelper.registerInitListener(new AppLovinMaxHelper.SdkInitializationListener() {
      @Override public void onSdkInitialized() {
        LogUtil.d(TAG, "onSdkInitialized");
        loadMaxAd();
      }
    });
  }

  /**
   * Maps the line item's size: 300x250 becomes MREC, 728x90 becomes LEADER, and every other size,
   * including 320x50, falls through to BANNER.
   */
  private MaxAdFormat getAdFormat(ILineItem lineItem) {
    switch (lineItem.getBannerAdSize()) {
      case BANNER_300_250:
        return MaxAdFormat.MREC;
      case BANNER_728_90:
        return MaxAdFormat.LEADER;
      default:
        return MaxAdFormat.BANNER;
    }
  }

  private void loadMaxAd() {
    // Consent is applied before the ad view is created and the request is sent.
    AppLovinMaxHelper.setGdprConsent(context);

    MaxAdFormat adFormat = getAdFormat(lineItem);
    maxAdView = new MaxAdView(AppLovinMaxHelper.getAdUnitId(lineItem.getServerExtras()),
        adFormat, (Activity) context);
    // The ad view is sized from the chosen format's dp dimensions converted to pixels and centered
    // in the container, so the container can be larger than the ad.
    AppLovinSdkUtils.Size size = adFormat.getSize();
    container = new FrameLayout(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ScreenUtil.dp2px(context, size.getWidth()), ScreenUtil.dp2px(context, size.getHeight()));
    params.gravity = Gravity.CENTER;
    container.addView(maxAdView, params);

    maxAdView.setListener(new MaxAdViewAdListener() {
      @Override
      public void onAdLoaded(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdLoaded", ad);
        // The secondary line item is set here from the loaded ad, then set again at impression
        // time from the revenue-paid ad.
        setSecondaryLineItem(AppLovinMaxHelper.generateSecondaryLineItem(TAG, ad));
        // Disable AppLovin's own auto refresh.
        maxAdView.stopAutoRefresh();
        getListener().onAdLoaded();
      }

      @Override
      public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil.e(TAG, "onAdLoadFailed: " + AppLovinMaxHelper.getMaxErrorDesc(error));
        getListener().onAdFailedToLoad(AppLovinMaxHelper.getAdError(error));
      }

      @Override
      public void onAdDisplayed(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayed", ad);
      }

      @Override
      public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdDisplayFailed", ad);
        // Display failures are only logged; the base listener is not told.
        LogUtil.e(TAG, "onAdDisplayFailed: " + AppLovinMaxHelper.getMaxErrorDesc(error));

      }

      @Override
      public void onAdHidden(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdHidden", ad);
      }

      @Override
      public void onAdClicked(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdClicked", ad);
        getListener().onAdClicked();
      }

      @Override
      public void onAdExpanded(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdExpanded", ad);
      }

      @Override
      public void onAdCollapsed(MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdCollapsed", ad);
        // A collapse after expansion is reported to the base listener as a close.
        getListener().onAdClosed();
      }
    });

    maxAdView.setRevenueListener(new MaxAdRevenueListener() {
      @Override
      public void onAdRevenuePaid(final MaxAd ad) {
        AppLovinMaxHelper.logMaxAd(TAG, "onAdRevenuePaid", ad);
        // A new tracker is created for each revenue callback and watches the container. onAdShown
        // fires only when that tracker reports an impression, so each paid-revenue event can
        // produce its own shown event.
        new InteractionTracker().trackImpression(container, new SimpleImpressionListener() {
          @Override public void onImpression() {
            LogUtil.d(TAG, "onImpression");
            setSecondaryLineItem(AppLovinMaxHelper.generateSecondaryLineItem(TAG, ad));
            getListener().onAdShown();
          }
        });
      }
    });

    maxAdView.loadAd();
  }

  @Override public String getNetworkSdkVersion() {
    return AppLovinMaxHelper.getSdkVersion();
  }
}
