/*
 * Groups two enums of the image loader: how a decoded picture is sized to its target, and which
 * tier supplied a shown picture.
 */
package com.prirato.strategy.base.image;

/**
 * How the ads core's image loader fits a picture to its target, and where a shown picture came from.
 */
public class ImageAssist {
    public enum ScaleMode {
        /** Decoded at exactly the target's size. */
        EXACTLY,
        /** Decoded no larger than the target, keeping its aspect. */
        FIT
    }

    public enum Source {
        NETWORK, DISC_CACHE, MEMORY_CACHE
    }
}
