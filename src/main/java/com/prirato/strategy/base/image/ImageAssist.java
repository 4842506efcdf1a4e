package com.prirato.strategy.base.image;

/**
 * How the ads core's image loader fits a picture to its target.
 */
public class ImageAssist {
    public enum ScaleMode {
        /** Decoded at exactly the target's size. */
        EXACTLY,
        /** Decoded no larger than the target, keeping its aspect. */
        FIT
    }
}
