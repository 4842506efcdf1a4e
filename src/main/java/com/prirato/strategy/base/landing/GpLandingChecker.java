/*
 * Single null-safe check: a null ad gives false; otherwise the landing URL is tested with
 * UrlMacros.isPlayStoreUrl.
 */
package com.prirato.strategy.base.landing;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.url.UrlMacros;

/**
 * Whether an ad's landing page is an app-store page, shown as the landing activity's store-style
 * header (app icon, install button) over the page.
 */
public class GpLandingChecker {

    public static boolean isGpLanding(AdData adData) {
        return adData != null && UrlMacros.isPlayStoreUrl(adData.getLandingPageUrl());
    }
}
