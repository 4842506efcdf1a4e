/*
 * An immutable pair of a banner's view and its size, both fixed at construction. It never adds the
 * view to a layout itself.
 */
package com.nath.ads;

import android.view.View;

import com.nath.ads.core.AdSize;

/** A loaded Nath banner, as views.BannerPopup shows it: its ad view and its size in dp. */
public class NathBannerAds {
    private final View adView;
    private final AdSize adSize;

    public NathBannerAds(View adView, AdSize adSize) {
        this.adView = adView;
        this.adSize = adSize;
    }

    public View getAdView() {
        return adView;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
