/*
 * An immutable width and height pair with shared constants. DEFAULT is the same instance as
 * BANNER, so a reference comparison treats them as one.
 */
package com.prirato.strategy.base.ad4;

/**
 * A banner's size in dp: the standard 320x50 banner (also the default) and the 300x250 medium
 * rectangle.
 */
public class AdSize2 {
    public static final AdSize2 BANNER = new AdSize2(320, 50);
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(300, 250);
    public static final AdSize2 DEFAULT = BANNER;

    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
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
