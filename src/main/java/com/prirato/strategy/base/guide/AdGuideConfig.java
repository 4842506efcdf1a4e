/*
 * Immutable pair of a guide type and its text, set in the constructor and read through the public
 * fields or the getters; neither value is checked.
 */
package com.prirato.strategy.base.guide;

/**
 * How an ad guides the user to interact: the guide type ("9" shake, "13" slide up) and its text.
 */
public class AdGuideConfig {
    public final String guideType;
    public final String guideText;

    public AdGuideConfig(String guideType, String guideText) {
        this.guideType = guideType;
        this.guideText = guideText;
    }

    public String getGuideType() {
        return guideType;
    }

    public String getGuideText() {
        return guideText;
    }
}
