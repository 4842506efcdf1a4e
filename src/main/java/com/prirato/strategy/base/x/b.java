package com.prirato.strategy.base.x;

import android.content.Context;

/** Where ad4/ImageLoader gets its request manager. */
public final class b {
    public static i d(Context context) {
        return RequestManager.with(context);
    }
}
