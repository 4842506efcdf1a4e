/*
 * Has a single method, so a lambda can supply the decoding step.
 */
package com.prirato.strategy.base.decode;

import android.graphics.Bitmap;

/** Decodes the bytes of one image request (steps/DecodeStep); null when they are no image. */
public interface Decoder {
    Bitmap decode(byte[] bytes);
}
