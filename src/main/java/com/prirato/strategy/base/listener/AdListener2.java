/*
 * Banner callback contract: a loaded view to place, an AdError2 on failure, and a click notice
 * that takes no arguments.
 */
package com.prirato.strategy.base.listener;

import android.view.View;

import com.prirato.strategy.base.ad4.AdError2;

/**
 * What a Mads banner (banner.BaseBanner) tells its host: its view is ready, it could not be shown,
 * or it was clicked.
 */
public interface AdListener2 {
    void onBannerLoaded(View view);

    void onBannerFailed(AdError2 error);

    void onBannerClicked();
}
