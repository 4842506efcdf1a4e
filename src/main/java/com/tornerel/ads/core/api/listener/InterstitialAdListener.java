/*
 * Adds video start and completion callbacks to the five AdListener events.
 */
package com.tornerel.ads.core.api.listener;

public interface InterstitialAdListener extends AdListener {
    void onVideoStarted();

    void onVideoCompleted();
}
