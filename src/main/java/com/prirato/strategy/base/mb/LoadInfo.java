/*
 * Immutable bundle of one image request's inputs, so the URI, cache key, target view and options
 * travel together through the load.
 */
package com.prirato.strategy.base.mb;

import android.widget.ImageView;

import com.prirato.strategy.base.image.DisplayOptions;

/** One image load: the picture's URI and cache key, the view it shows in and its display options. */
public final class LoadInfo {
    public final String uri;
    public final String imageKey;
    public final ImageView imageView;
    public final DisplayOptions options;

    public LoadInfo(String uri, String imageKey, ImageView imageView, DisplayOptions options) {
        this.uri = uri;
        this.imageKey = imageKey;
        this.imageView = imageView;
        this.options = options;
    }
}
