/*
 * Plain holder of decode settings. The default constants are never applied by the constructor, so
 * callers must pass them.
 */
package com.prirato.strategy.base.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** How one request's bytes are decoded: target size (0 for the image's own), scale type and bitmap config. */
public class DecodeOptions {
    /**
     * The defaults a caller can use when no scale type or bitmap config was asked for.
     */
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public final int width;
    public final int height;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;

    public DecodeOptions(int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.config = config;
    }
}
