package com.prirato.strategy.base.x;

import android.content.Context;

import com.prirato.strategy.base.v0.g;

/** A RequestManager as ad4/ImageLoader calls it. */
public class i extends RequestManager {
    public i(Context context) {
        super(context);
    }

    /** A listener told about every load this manager starts. */
    public i a(g<Object> listener) {
        defaultListener = listener;
        return this;
    }

    public h a(String url) {
        return b().a(url);
    }

    /** A load shown as a drawable. */
    public h b() {
        return new h(this);
    }

    /** A GIF load: the decoder gives its first frame, shown as a drawable. */
    public h c() {
        return new h(this);
    }
}
