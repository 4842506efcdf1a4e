package com.prirato.strategy.base.device2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap after the base scale step, using a fixed corner radius in pixels.
 */
public class RoundedCornersTransformation extends com.prirato.strategy.base.m0.f {

    public final float radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    /**
     * Writes the class name and the radius to the digest, so the radius takes part in the cache key.
     */
    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public Bitmap a(@NonNull com.prirato.strategy.base.g0.e pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Scales first, so the rounding applies to the output size rather than the source size.
        Bitmap bitmap = com.prirato.strategy.base.m0.x.a(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap);
    }

    public final Bitmap roundBitmap(com.prirato.strategy.base.g0.e pool, Bitmap sBitmap) {
        if (sBitmap == null) return null;
        // The pooled target has the same size as the scaled bitmap; ARGB_8888 keeps an alpha
        // channel so the cut-off corners stay transparent.
        Bitmap dBitmap = pool.a(sBitmap.getWidth(), sBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dBitmap);
        Paint paint = new Paint();
        // CLAMP never shows at the edges because the round rect exactly covers the bitmap bounds.
        BitmapShader shader = new BitmapShader(sBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, sBitmap.getWidth(), sBitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return dBitmap;
    }

}
