/*
 * Banner sizes keyed by the config id, with width and height; an unknown id falls back to UNKNOWN,
 * never null.
 */
package com.tornerel.ads.core.api.model;

/**
 * Banner sizes; the id is the "banner_size" the line-item config carries.
 */
public enum BannerAdSize {
    UNKNOWN(-1, 0, 0),
    SMART_BANNER(0, -1, -2),
    BANNER_320_50(1, 320, 50),
    BANNER_300_250(2, 300, 250),
    BANNER_728_90(3, 728, 90);

    private final int id;
    private final int width;
    private final int height;

    BannerAdSize(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDesc() {
        // The enum name followed by the dimensions: BANNER_320_50 gives "BANNER_320_50[320x50]"
        // and SMART_BANNER gives "SMART_BANNER[-1x-2]".
        return name() + "[" + width + "x" + height + "]";
    }

    public static BannerAdSize getSize(int id) {
        // Linear scan: getSize(2) is BANNER_300_250, while getSize(7) finds no match and returns
        // UNKNOWN.
        for (BannerAdSize size : values()) {
            if (size.id == id) {
                return size;
            }
        }
        return UNKNOWN;
    }
}
