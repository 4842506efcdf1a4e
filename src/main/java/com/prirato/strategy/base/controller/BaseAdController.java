/*
 * Adds two names over LoadableAd's accessors: getAdConfig returns the loaded ad data and
 * getAdListener returns the action listener.
 */
package com.prirato.strategy.base.controller;

import android.content.Context;

import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.loader.LoadableAd;

import java.util.Map;

/**
 * A full-screen placement's ad (BaseAd: interstitial, rewarded): the loaded config it shows and
 * the listener that hears the show.
 */
public abstract class BaseAdController extends LoadableAd {

    public BaseAdController(Context context, String placementId, Map<String, String> loadConfig) {
        super(context, placementId, loadConfig);
    }

    public AdConfig2 getAdConfig() {
        return getAdData();
    }

    public AdActionListener getAdListener() {
        return getAdActionListener();
    }
}
