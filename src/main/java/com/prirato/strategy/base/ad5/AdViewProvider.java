package com.prirato.strategy.base.ad5;

import android.view.View;

/**
 * Implemented by loaders whose ad is a View, which ViewAdHolder.getView reads.
 */
public interface AdViewProvider {
    View getAdView();
}
