/*
 * Makes a Decoder that works in two passes over the same bytes: the first reads only the
 * dimensions, and the second decodes with a sample size chosen from them.
 */
package com.prirato.strategy.base.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirato.strategy.base.imageapi.Decoder;
import com.prirato.strategy.base.request.DecodeOptions;

/**
 * The default decoder: BitmapFactory in the requested bitmap config, subsampled by powers of two
 * while the image stays at least the requested size (a size of 0 keeps the image's own).
 */
public class DecoderFactory {
    public static Decoder create() {
        return new Decoder() {
            @Override
            public Bitmap decode(byte[] bytes, DecodeOptions options) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
                // outHeight.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inPreferredConfig = options.config;
                // Unless both requested dimensions are positive, inSampleSize keeps its default
                // and the whole image is decoded.
                if (options.width > 0 && options.height > 0) {
                    decode.inSampleSize = 1;
                    // Doubles while one more halving would still cover the request on both axes. A
                    // 4000x3000 image asked at 1000x700 stops at 4, since 8 would give 500x375.
                    while (bounds.outWidth / (decode.inSampleSize * 2) >= options.width
                            && bounds.outHeight / (decode.inSampleSize * 2) >= options.height) {
                        decode.inSampleSize *= 2;
                    }
                }
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
            }
        };
    }
}
