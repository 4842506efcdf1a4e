/*
 * Holds the native ad given to setNativeAd and nothing more. Binding only stores the reference:
 * the frame adds no child view itself, and a later call replaces the stored ad.
 */
package com.brivatix.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.prirato.strategy.base.ad5.NativeAd;

/**
 * The own network's media slot of a native ad (SANFeedList puts it in the layout's media slot): the
 * view the ad's media is given to. setNativeAd binds the ad; the ad draws into its views when it is
 * registered (NativeAd2.registerView, NativeAd.prepare).
 */
public class MediaView extends FrameLayout {
    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
