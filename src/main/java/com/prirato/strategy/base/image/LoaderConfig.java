/*
 * Immutable loader settings built by the nested Builder. The builder needs a context up front.
 * Cache size stays 0 and the default display options stay null unless they are set.
 */
package com.prirato.strategy.base.image;

import android.content.Context;

/**
 * The ads core's image loader settings: its context, cache size (bytes) and default display options.
 */
public class LoaderConfig {
    public final Context context;
    public final int cacheSize;
    public final DisplayOptions defaultDisplayOptions;

    private LoaderConfig(Builder builder) {
        context = builder.context;
        cacheSize = builder.cacheSize;
        defaultDisplayOptions = builder.defaultDisplayOptions;
    }

    public static class Builder {
        private final Context context;
        private int cacheSize;
        private DisplayOptions defaultDisplayOptions;

        public Builder(Context context) {
            // Keeps the application context instead of the given one, so an activity passed in is
            // not held for the loader's lifetime. A null context throws here.
            this.context = context.getApplicationContext();
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setDefaultDisplayOptions(DisplayOptions options) {
            this.defaultDisplayOptions = options;
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(this);
        }
    }
}
