/*
 * Adds only a constructor that passes the context to SplashMediator; all behaviour is inherited.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;

import com.prirato.strategy.base.adapter.SplashMediator;

/**
 * The public splash: its loader (adapter.SplashMediator) under the API's name.
 */
public class SplashAd extends SplashMediator {
    public SplashAd(Context context) {
        super(context);
    }
}
