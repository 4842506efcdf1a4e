package com.prirato.strategy.base.g0;

import android.graphics.Bitmap;

/** Hands out bitmaps of a size and config for a transformation to draw into. */
public interface e {
    Bitmap a(int width, int height, Bitmap.Config config);
}
