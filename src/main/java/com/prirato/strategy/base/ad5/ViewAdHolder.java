/*
 * Holder for an ad delivered as a View: getView records a show only when the loader yields a view,
 * but marks the holder shown either way, so canShow is false afterwards.
 */
package com.prirato.strategy.base.ad5;

import android.view.View;

import com.prirato.strategy.base.ad4.AdItem;

public class ViewAdHolder extends AdConfig2 {
    public ViewAdHolder(AdItem adInfo, MediationLoader loader) {
        super(adInfo, loader);
    }

    public View getView() {
        View adView = null;
        if (loader instanceof AdViewProvider) {
            adView = ((AdViewProvider) loader).getAdView();
        }
        if (null != adView) {
            markShown();
        }
        shown = true;
        return adView;
    }

}
