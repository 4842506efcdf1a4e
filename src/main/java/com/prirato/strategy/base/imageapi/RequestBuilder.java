/*
 * Fluent request setup. The setters return the builder for chaining, and into ends the chain by
 * handing the result to an ImageListener, so it is called last.
 */
package com.prirato.strategy.base.imageapi;

import android.widget.ImageView;

import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.cache.CachePolicy;

/** Sets up one image request and starts it through the step pipeline. */
public interface RequestBuilder {
    RequestBuilder setSize(int width, int height, ImageView.ScaleType scaleType);

    RequestBuilder setImageType(ImageType imageType);

    RequestBuilder setCachePolicy(CachePolicy cachePolicy);

    void into(ImageListener listener);
}
