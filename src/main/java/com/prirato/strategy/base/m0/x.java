package com.prirato.strategy.base.m0;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.prirato.strategy.base.g0.e;

/** Bitmap scaling for transformations. */
public final class x {
    /**
     * Scales the bitmap to fill outWidth x outHeight and crops what overflows, centred. A target
     * without a size, or one the bitmap already has, gives the bitmap as it is.
     */
    public static Bitmap a(e pool, Bitmap source, int outWidth, int outHeight) {
        if (outWidth <= 0 || outHeight <= 0
                || (source.getWidth() == outWidth && source.getHeight() == outHeight)) {
            return source;
        }
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2f, (outHeight - source.getHeight() * scale) / 2f);
        Bitmap result = pool.a(outWidth, outHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
