/*
 * A callback with one argument-less method for each ad event.
 */
package com.nath.ads;

/**
 * What a Nath ad view (views.ImageAdView, VideoAdView, WebAdView) tells its app: loaded, shown
 * (once it is seen enough) and clicked.
 */
public interface NathAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();
}
