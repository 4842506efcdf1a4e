/*
 * The native form of the Mads loader. innerLoad builds a NativeAdLoader for the current item and
 * relays its outcome to the mediation callbacks. The loaded data is kept in adData, which alone
 * decides getAdData and isAdReady.
 */
package com.brivatix.mads.nativead;

import android.content.Context;

import com.brivatix.mads.base.BaseMadsAd;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.nativead.NativeAdListener;
import com.prirato.strategy.base.nativead.NativeAdLoader;

/**
 * The Mads native ad: loads its item's ad through NativeAdLoader.
 */
public class MadsNativeAd extends BaseMadsAd {
    /**
     * Hides the base class's loader field. This class reads only its own field, so an
     * AdHandleLoader and this loader never mix.
     */
    public NativeAdLoader loader;
    public AdData adData;

    public MadsNativeAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public AdType2 getAdFormat() {
        return AdType2.NATIVE;
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public boolean isAdReady() {
        return adData != null;
    }

    @Override
    public void innerLoad() {
        loader = new NativeAdLoader(mContext, getAdInfo());
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(AdData data) {
                // The data is stored before success is reported, so isAdReady and getAdData
                // already hold when the mediation layer hears of the load.
                adData = data;
                // The qualified call is needed because the listener's own onAdLoaded has the same
                // name. The result is a plain AdConfig2 rather than a view or full-screen holder.
                MadsNativeAd.this.onAdLoaded(new AdConfig2(getAdInfo(), MadsNativeAd.this));
            }

            @Override
            public void onAdLoadError(AdError2 adError) {
                MadsNativeAd.this.onAdLoadError(adError);
            }
        });
        loader.load();
    }
}
