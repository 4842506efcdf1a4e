/*
 * Declaration order gives the ordinals 0 for RAW, 1 for BITMAP and 2 for AUTO.
 */
package com.prirato.strategy.base.api;

/** What an image load hands back: the raw bytes, a decoded bitmap, or a bitmap when the bytes are an image. */
public enum ImageType {
    RAW, BITMAP, AUTO
}
