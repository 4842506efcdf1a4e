/*
 * The interstitial form of the Mads loader. innerLoad asks for a full-screen holder. isAdReady
 * stays false until loadFromServer has created a loader and that loader holds ad data.
 */
package com.brivatix.mads.interstitial;

import android.content.Context;

import com.brivatix.mads.base.BaseMadsAd;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdType2;

/**
 * The Mads interstitial: loads its item's ad from the Mads ad server and reports it as a
 * full-screen holder.
 */
public class MadsInterstitialAd extends BaseMadsAd {
    public MadsInterstitialAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public AdType2 getAdFormat() {
        return AdType2.INTERSTITIAL;
    }

    @Override
    public AdData getAdData() {
        return loader == null ? null : loader.getAdData();
    }

    @Override
    public boolean isAdReady() {
        return getAdData() != null;
    }

    @Override
    public void innerLoad() {
        loadFromServer(true);
    }
}
