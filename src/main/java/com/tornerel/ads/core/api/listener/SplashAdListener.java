/*
 * Adds one splash event to AdListener: the user skipped the ad.
 */
package com.tornerel.ads.core.api.listener;

public interface SplashAdListener extends AdListener {
    void onAdSkipped();
}
