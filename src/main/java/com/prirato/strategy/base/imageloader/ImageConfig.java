/*
 * Holds the optional components an image loader is configured with and hands them out through the
 * LoaderConfig getters. Values are gathered on a Builder, and build() runs the constructor, which
 * copies them field by field through the Builder's static accessors. Any field left unset stays
 * null. RequestEngine reads a null from a getter as a cue to build its own default for that
 * component.
 */
package com.prirato.strategy.base.imageloader;

import android.content.Context;

import com.prirato.strategy.base.imageapi.BitmapPool;
import com.prirato.strategy.base.imageapi.CacheOptions;
import com.prirato.strategy.base.imageapi.Decoder;
import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.imageapi.LoadListener;
import com.prirato.strategy.base.imageapi.LoaderConfig;
import com.prirato.strategy.base.imageapi.Transformer;

import java.util.concurrent.ExecutorService;

public class ImageConfig implements LoaderConfig {

    public KeyCache memoryCache;

    public ExecutorService executor;

    public Decoder decoder;

    public BitmapPool bitmapPool;

    public Transformer transformer;

    public DiskCache diskCache;

    public LoadListener listener;

    public CacheOptions transformation;

    /**
     * Copies each Builder field once, so later changes to the Builder do not reach this config;
     * the component objects themselves are shared, not copied.
     */
    public ImageConfig(Builder builder) {
        this.memoryCache = Builder.getMemoryCache(builder);
        this.executor = Builder.getExecutor(builder);
        this.decoder = Builder.getDecoder(builder);
        this.bitmapPool = Builder.getBitmapPool(builder);
        this.transformer = Builder.getTransformer(builder);
        this.diskCache = Builder.getDiskCache(builder);
        this.transformation = Builder.getTransformation(builder);
        this.listener = Builder.getListener(builder);
    }

    /**
     * Returns a config with every component null, so each consumer falls back to its own defaults.
     */
    public static ImageConfig createDefault(Context ctx) {
        return new Builder().build();
    }

    @Override
    public KeyCache getKeyCache() {
        return memoryCache;
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public Decoder getDecoder() {
        return decoder;
    }

    @Override
    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    @Override
    public Transformer getTransformer() {
        return transformer;
    }

    @Override
    public DiskCache getDiskCache() {
        return diskCache;
    }

    @Override
    public LoadListener getListener() {
        return listener;
    }

    @Override
    public CacheOptions getCacheOptions() {
        // The CacheOptions are kept in the field named transformation.
        return transformation;
    }

    /**
     * Only executor and decoder have chained setters; the other fields are public and are assigned
     * directly before build().
     */
    public static class Builder {
        public KeyCache memoryCache;

        public ExecutorService executor;

        public Decoder decoder;

        public BitmapPool bitmapPool;

        public Transformer transformer;

        public DiskCache diskCache;

        public LoadListener listener;

        public CacheOptions transformation;

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setDecoder(Decoder decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The constructor reads the Builder only through these static accessors; each returns its
         * field as is, null included.
         */
        public static KeyCache getMemoryCache(Builder builder) {
            return builder.memoryCache;
        }

        public static ExecutorService getExecutor(Builder builder) {
            return builder.executor;
        }

        public static Decoder getDecoder(Builder builder) {
            return builder.decoder;
        }

        public static BitmapPool getBitmapPool(Builder builder) {
            return builder.bitmapPool;
        }

        public static Transformer getTransformer(Builder builder) {
            return builder.transformer;
        }

        public static DiskCache getDiskCache(Builder builder) {
            return builder.diskCache;
        }

        public static CacheOptions getTransformation(Builder builder) {
            return builder.transformation;
        }

        public static LoadListener getListener(Builder builder) {
            return builder.listener;
        }

        /**
         * Each call makes a new ImageConfig from the Builder's current fields, so one Builder can
         * produce several configs.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
