package com.prirato.strategy.base.x;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.prirato.strategy.base.v0.a_2;
import com.prirato.strategy.base.v0.g;

/** A drawable load as ad4/ImageLoader calls it. */
public class h extends RequestBuilder<Drawable> {
    public h(RequestManager manager) {
        super(manager, false);
    }

    public h a(a_2 options) {
        apply(options);
        return this;
    }

    public h a(String url) {
        load(url);
        return this;
    }

    public h b(g<Drawable> listener) {
        addListener(listener);
        return this;
    }

    public void a(ImageView view) {
        into(view);
    }
}
