/*
 * Forwards ad SDK events from a single AdListener to the app's own callbacks. Each event on the
 * adListener field goes to the AdListenerCallback given at construction, and a successful load is
 * also reported to the AdCallback set through setCallback. Both targets are read when the event
 * arrives, through the static accessors, so a callback set after the listener is attached still
 * receives later events.
 */
package com.prirato.strategy.base.mc;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.prirato.strategy.base.fc.AdListenerCallback;
import com.prirato.strategy.base.gc.AdCallback;

public class AdListenerAdapter {
    public AdCallback callback;
    /**
     * Every handler calls the listener without a null check, so the listener passed to the
     * constructor must be non-null.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            AdListenerAdapter.getListener(AdListenerAdapter.this).onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // The failure is reduced to the numeric error code and the error's string form.
            AdListenerAdapter.getListener(AdListenerAdapter.this).onAdFailedToLoad(error.getCode(), error.toString());
        }

        @Override
        public void onAdLoaded() {
            AdListenerAdapter.getListener(AdListenerAdapter.this).onAdLoaded();
            // The per-load callback is optional and stays null until setCallback is called, so
            // only the listener is told in that case.
            if (AdListenerAdapter.getCallback(AdListenerAdapter.this) != null) {
                AdListenerAdapter.getCallback(AdListenerAdapter.this).onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            AdListenerAdapter.getListener(AdListenerAdapter.this).onAdOpened();
        }

        @Override
        public void onAdClicked() {
            AdListenerAdapter.getListener(AdListenerAdapter.this).onAdClicked();
        }
    };
    public AdListenerCallback listener;

    public AdListenerAdapter(InterstitialAd interstitialAd, AdListenerCallback listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public static AdListenerCallback getListener(AdListenerAdapter adListenerAdapter) {
        return adListenerAdapter.listener;
    }

    public static AdCallback getCallback(AdListenerAdapter adListenerAdapter) {
        return adListenerAdapter.callback;
    }
}
