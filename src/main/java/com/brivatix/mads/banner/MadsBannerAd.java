/*
 * The banner form of the Mads loader. innerLoad starts a server load that reports a view holder.
 * Readiness follows the loader's ad data, so it stays false until a load has been started and has
 * produced data.
 */
package com.brivatix.mads.banner;

import android.content.Context;

import com.brivatix.mads.base.BaseMadsAd;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdType2;

/**
 * The Mads banner: loads its item's ad from the Mads ad server and reports it as a view holder.
 */
public class MadsBannerAd extends BaseMadsAd {
    public MadsBannerAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public AdType2 getAdFormat() {
        return AdType2.BANNER;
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
        loadFromServer(false);
    }
}
