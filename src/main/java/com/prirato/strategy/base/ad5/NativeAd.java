/*
 * Native ad contract: prepare binds the ad to a caller's view, optionally with the views that take
 * clicks, and the getters expose its text and icon.
 */
package com.prirato.strategy.base.ad5;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public interface NativeAd {
    void prepare(View adView, FrameLayout.LayoutParams params);

    void prepare(View adView, List<View> clickViews, FrameLayout.LayoutParams params);

    void destroy();

    String getTitle();

    String getContent();

    String getCallToAction();

    String getIconUrl();

}
