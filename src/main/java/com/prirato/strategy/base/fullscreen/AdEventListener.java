package com.prirato.strategy.base.fullscreen;

/**
 * What a full-screen ad tells its host: the ad was clicked, the ad was closed.
 */
public interface AdEventListener {
    void onAdClick();

    void onClose();
}
