/*
 * Process-wide singleton holding the loader settings: init stores a config and destroy sets it
 * back to null, so readers must expect an unset config.
 */
package com.prirato.strategy.base.image;

/**
 * The ads core's image loader: set up with its settings at SDK init, let go at release.
 */
public class ImageLoadManager {
    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    /**
     * Volatile, so a config set by init on one thread is seen by other threads without locking.
     */
    private volatile LoaderConfig config;

    public static ImageLoadManager getInstance() {
        return INSTANCE;
    }

    public void init(LoaderConfig config) {
        this.config = config;
    }

    public void destroy() {
        config = null;
    }
}
