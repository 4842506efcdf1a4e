/*
 * Exposes the inherited sizing and offset setters under public names and adds showUnity(Activity),
 * which passes null as the second argument.
 */
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.prirato.strategy.base.adapter.MixViewStrategy;

/**
 * The public mix view (a banner, native or feed ad in an overlay): its loader
 * (adapter.MixViewStrategy) under the API's name.
 */
public class MixViewAd extends MixViewStrategy {
    public MixViewAd(Context context) {
        super(context);
    }

    /**
     * The value is passed on unchanged; any dp conversion is done by setUnityWidth.
     */
    public void setUnityWidthDp(float width) {
        setUnityWidth(width);
    }

    public void setUnityHeightDp(float height) {
        setUnityHeight(height);
    }

    /**
     * The overlay's offset in dp from its position.
     */
    public void setPositionUnity(int x, int y) {
        setUnityOffset(x, y);
    }

    public void showUnity(Activity activity) {
        showUnity(activity, null);
    }
}
