package com.prirato.strategy.base.m0;

import android.graphics.Bitmap;

import com.prirato.strategy.base.g0.e;

import java.security.MessageDigest;

/** A change made to a loaded bitmap before it is shown (device2/RoundedCornersTransformation). */
public abstract class f {
    /** Adds what tells this transformation apart to a cache key's digest. */
    public abstract void a(MessageDigest messageDigest);

    /** The bitmap to show, for a target of outWidth x outHeight (0 when the target has no size yet). */
    public abstract Bitmap a(e pool, Bitmap toTransform, int outWidth, int outHeight);
}
