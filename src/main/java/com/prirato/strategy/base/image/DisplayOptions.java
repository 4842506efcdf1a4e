/*
 * Immutable per-load image settings, made only through the nested Builder. Each setter stores one
 * value and returns the builder for chaining, and build hands the builder to the private
 * constructor, which copies every value into final fields. Settings left unset keep the builder's
 * field defaults.
 */
package com.prirato.strategy.base.image;

import android.graphics.Bitmap;

/**
 * How the ads core's image loader keeps and decodes pictures: memory and disk caching, bitmap
 * format and scaling; a processor run on each picture before it shows (none by default), and
 * whether display runs on the loading thread.
 */
public class DisplayOptions {
    public final boolean memoryCacheEnabled;
    public final boolean diskCacheEnabled;
    public final Bitmap.Config bitmapConfig;
    public final ImageAssist.ScaleMode scaleMode;
    public final BitmapProcessor postProcessor;
    public final boolean syncLoading;

    /**
     * Hook that is given a decoded bitmap and returns the bitmap to use in its place.
     */
    public interface BitmapProcessor {
        Bitmap process(Bitmap bitmap);
    }

    /**
     * Private, so instances only come from Builder.build. Each field is copied once, so later
     * edits to the builder don't reach an instance that is already built.
     */
    private DisplayOptions(Builder builder) {
        memoryCacheEnabled = builder.memoryCacheEnabled;
        diskCacheEnabled = builder.diskCacheEnabled;
        bitmapConfig = builder.bitmapConfig;
        scaleMode = builder.scaleMode;
        postProcessor = builder.postProcessor;
        syncLoading = builder.syncLoading;
    }

    public BitmapProcessor getPostProcessor() {
        return postProcessor;
    }

    public boolean isSyncLoading() {
        return syncLoading;
    }

    public static class Builder {
        /**
         * Both caches stay off unless enabled, since boolean fields start false; syncLoading is
         * likewise off by default.
         */
        private boolean memoryCacheEnabled;
        private boolean diskCacheEnabled;
        /**
         * The defaults apply when a setter is never called: ARGB_8888 uses 4 bytes per pixel, and
         * FIT keeps the aspect ratio.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageAssist.ScaleMode scaleMode = ImageAssist.ScaleMode.FIT;
        private BitmapProcessor postProcessor;
        private boolean syncLoading;

        public Builder setMemoryCacheEnabled(boolean enabled) {
            memoryCacheEnabled = enabled;
            return this;
        }

        public Builder setDiskCacheEnabled(boolean enabled) {
            diskCacheEnabled = enabled;
            return this;
        }

        /**
         * The value is stored as given; no check restores the default if null is passed.
         */
        public Builder setBitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder setScaleMode(ImageAssist.ScaleMode mode) {
            scaleMode = mode;
            return this;
        }

        public Builder setPostProcessor(BitmapProcessor processor) {
            postProcessor = processor;
            return this;
        }

        public Builder setSyncLoading(boolean sync) {
            syncLoading = sync;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
