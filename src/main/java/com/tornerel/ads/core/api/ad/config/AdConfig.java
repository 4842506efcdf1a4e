/*
 * Plain mutable settings with getters and setters: a mute flag, the express ad size, and splash
 * extras (bottom view, title, description and a string form of the bottom view). Nothing is
 * checked or defaulted, so muted starts false and every reference starts null, which readers must
 * treat as unset.
 */
package com.tornerel.ads.core.api.ad.config;

import android.view.View;

/**
 * A loader's settings handed to its network adapters.
 */
public class AdConfig {
    private boolean muted;
    private AdSize expressAdSize;
    /**
     * Holds a live View, so a config kept past its activity keeps that view and its context
     * reachable.
     */
    private View splashBottomView;
    private String splashTitle;
    private String splashDesc;
    private String unitySplashBottomView;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public AdSize getExpressAdSize() {
        return expressAdSize;
    }

    public void setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
    }

    public View getSplashBottomView() {
        return splashBottomView;
    }

    public void setSplashBottomView(View splashBottomView) {
        this.splashBottomView = splashBottomView;
    }

    public String getSplashTitle() {
        return splashTitle;
    }

    public void setSplashTitle(String splashTitle) {
        this.splashTitle = splashTitle;
    }

    public String getSplashDesc() {
        return splashDesc;
    }

    public void setSplashDesc(String splashDesc) {
        this.splashDesc = splashDesc;
    }

    public String getUnitySplashBottomView() {
        return unitySplashBottomView;
    }

    public void setUnitySplashBottomView(String unitySplashBottomView) {
        this.unitySplashBottomView = unitySplashBottomView;
    }
}
