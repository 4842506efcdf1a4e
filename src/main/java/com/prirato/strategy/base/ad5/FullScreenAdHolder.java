/*
 * Holder for a full-screen ad: showAd clears the loader's completion flag before showing, so
 * onAdClosed reports completion for this showing alone.
 */
package com.prirato.strategy.base.ad5;

import com.prirato.strategy.base.ad4.AdItem;

public class FullScreenAdHolder extends AdConfig2 {

    public FullScreenAdHolder(AdItem adInfo, MediationLoader loader) {
        super(adInfo, loader);
    }

    public void showAd() {
        if (loader instanceof Showable) {
            loader.resetFullAdHasComplete();
            ((Showable) loader).show();
            markShown();
        }
        shown = true;
    }
}
