/*
 * Renders an ad as a single image inside the banner container, but only when the creative's width
 * and height exactly match the requested size. On a match it sizes the container to the creative
 * and passes the image URL to the shared image loader. It also sends clicks to the inherited
 * trigger, overlays a small ad logo in the top-right corner and reports the image view to the
 * listener. Otherwise, or when data is missing, it reports a display-condition error.
 */
package com.prirato.strategy.base.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdSettings;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.ad4.ImageLoader;
import com.prirato.strategy.base.device2.AdLogoUtils;
import com.prirato.strategy.base.device2.DisplayUtils;
import com.prirato.strategy.base.listener.AdListener2;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.R;
import com.brivatix.mads.banner.BannerView;

public class SingleImageBanner extends BaseBanner {


    @Override
    public void loadBanner(Context context, AdSize2 adSize, BannerView adContainerView, AdData adData, AdListener2 listener) {
        Logger2.debug("Banner.SingleImage", "#loadBanner");
        // Binding comes first so that the click handler set up below has a trigger to call.
        bindAd(adData, listener);
        if (adData == null || adData.getCreative() == null) {
            Logger2.debug("Banner.SingleImage", "#loadBanner : no CreativeData");
            listener.onBannerFailed(AdError2.DISPLAY_CONDITION_ERROR);
            return;
        }
        if (isSizeSuitable(adSize, adData)) {
            adContainerView.removeAllViews();
            ImageView imageView = new ImageView(context);
            AdSettings creativeData = adData.getCreative();

            // The creative's dimensions are treated as dp and cast to int before conversion. A 320
            // by 50 creative, for example, gives a 320x50 dp frame in pixels. The same params go
            // on the container, so the container takes the creative's size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx((int) creativeData.getWidth()), DisplayUtils.dpToPx((int) creativeData.getHeight()));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            adContainerView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadImage(context, adData.getCreative().getImageUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    triggerAction(v.getContext());
                }
            });
            // Index 0 puts the image beneath the logo that is added afterwards, so the logo draws
            // on top of it.
            adContainerView.addView(imageView, 0);
            //adLogo
            ImageView adLogo = new ImageView(context);
            // An 18x12 dp badge pinned to the top-right corner.
            FrameLayout.LayoutParams adLogoLayoutParams = new FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx(18.0F), DisplayUtils.dpToPx(12.0F));
            adLogoLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            adLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            adLogo.setLayoutParams(adLogoLayoutParams);
            adLogo.setImageResource(R.drawable.san_ad_logo);

            AdLogoUtils.setAdLogoVisibility(adData, adLogo);

            adContainerView.addView(adLogo);
            listener.onBannerLoaded(imageView);
        } else {
            Logger2.warn("Banner.SingleImage", "#loadBanner : ad size is not Suitable");
            listener.onBannerFailed(AdError2.DISPLAY_CONDITION_ERROR);
        }
    }


    /**
     * This needs an exact integer match after the cast. A creative width of 320.7 becomes 320 and
     * matches a requested width of 320, while 321 would fail. The caller has already checked that
     * the data and its creative are non-null.
     */
    public boolean isSizeSuitable(AdSize2 adSize, AdData currentData) {
        AdSettings creativeData = currentData.getCreative();
        return ((int) creativeData.getWidth()) == adSize.getWidth() && ((int) creativeData.getHeight()) == adSize.getHeight();
    }
}
