/*
 * Adds only a public constructor that passes the context to BannerAdCore; all behaviour is
 * inherited.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;

import com.tornerel.ads.core.internal.adcore.BannerAdCore;

/**
 * The public banner: its loader (BannerAdCore) under the API's name.
 */
public class BannerAdView extends BannerAdCore {
    public BannerAdView(Context context) {
        super(context);
    }
}
