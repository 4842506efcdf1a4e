/*
 * Single-method interface that turns encoded image bytes into a Bitmap, with size and config taken
 * from DecodeOptions.
 */
package com.prirato.strategy.base.imageapi;

import android.graphics.Bitmap;

import com.prirato.strategy.base.request.DecodeOptions;

/** Decodes image bytes to a bitmap for the requested size and bitmap config. */
public interface Decoder {
    Bitmap decode(byte[] bytes, DecodeOptions options);
}
