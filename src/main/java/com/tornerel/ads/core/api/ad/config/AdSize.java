/*
 * Immutable width and height, fixed in the constructor; there is no range check, so zero or
 * negative values pass through unchanged.
 */
package com.tornerel.ads.core.api.ad.config;

/**
 * An express ad's size in dp.
 */
public class AdSize {
    private final float width;
    private final float height;

    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
