/*
 * An immutable width and height pair with three shared presets. equals is not overridden, so two
 * sizes are the same only when they are the same object. Other sizes can be built through the
 * public constructor.
 */
package com.nath.ads.core;

/**
 * A Nath banner's size in dp.
 */
public class AdSize {
    public static final AdSize Banner_320_50 = new AdSize(320, 50);
    public static final AdSize Banner_300_250 = new AdSize(300, 250);
    public static final AdSize Banner_320_480 = new AdSize(320, 480);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
