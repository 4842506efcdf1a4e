/*
 * Supplies empty default bodies for four AdsLoader.EventListener callbacks: ad clicked, ad load
 * error, playback state change and ad tapped. Each static method takes the listener as its first
 * argument and returns without acting, so calling any of them has no effect.
 */
package com.prirato.strategy.base.events;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class EventListenerDefaults {
    public static void defaultOnAdClicked(AdsLoader.EventListener eventListener) {
    }

    public static void defaultOnAdLoadError(AdsLoader.EventListener eventListener, AdsMediaSource.AdLoadException adLoadException, DataSpec dataSpec) {
    }

    public static void defaultOnAdPlaybackState(AdsLoader.EventListener eventListener, AdPlaybackState adPlaybackState) {
    }

    public static void defaultOnAdTapped(AdsLoader.EventListener eventListener) {
    }
}
