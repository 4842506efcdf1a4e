/*
 * Derives two keys per request. Raw bytes are then shared across all sizes of one URL, while each
 * decoded size is cached separately.
 */
package com.prirato.strategy.base.imageapi;

import com.prirato.strategy.base.request.ImageRequest;

/**
 * Cache keys of an image request: the raw key (the URL's, for the raw-byte and disk caches) and the
 * sized key (URL, size and scale type, for decoded bitmaps).
 */
public interface KeyCache {
    String generateKey(ImageRequest request);

    String generateSizedKey(ImageRequest request);
}
