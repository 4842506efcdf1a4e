/*
 * Shows or hides an ad logo view: it is visible only when both the ad_logo_enable config value
 * (default true) and the ad's own flag allow it.
 */
package com.prirato.strategy.base.device2;

import android.view.View;

import com.prirato.strategy.base.ad2.AdData;

public class AdLogoUtils {

    public static void setAdLogoVisibility(AdData adData, View adLogo) {
        if (adLogo == null) {
            return;
        }

        adLogo.setVisibility(AdLogoUtils.isAdLogoEnabled(adData) ? View.VISIBLE : View.GONE);
    }

    public static boolean isAdLogoEnabled(AdData adData) {
        // Needs AppGlobals.initContext to have run first.
        boolean cloudConfigEnabled = new CloudConfigStore(AppGlobals.getContext()).getBoolean("ad_logo_enable", true);
        return cloudConfigEnabled && adData.isShowLogo();
    }
}
