/*
 * Glide transformation that center-crops a bitmap to the requested size and then redraws it with
 * rounded corners into a bitmap taken from Glide's pool. The radius is measured in pixels of the
 * cropped bitmap and is part of the disk cache key.
 */
package com.prirato.strategy.base.device2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    public final float radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    /**
     * Writes the class name and the radius to the digest, so the radius takes part in the cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the corners fall on
        // the final edges.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap);
    }

    public final Bitmap roundBitmap(BitmapPool pool, Bitmap sBitmap) {
        if (sBitmap == null) return null;
        // The output is always ARGB_8888, so the area outside the rounded rectangle can hold
        // transparency; its size matches the input.
        Bitmap dBitmap = pool.get(sBitmap.getWidth(), sBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dBitmap);
        Paint paint = new Paint();
        // The shader paints source pixels one to one inside a rounded rectangle the size of the
        // source, so nothing is scaled.
        BitmapShader shader = new BitmapShader(sBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, sBitmap.getWidth(), sBitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return dBitmap;
    }

}
