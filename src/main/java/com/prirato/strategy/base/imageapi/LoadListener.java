/*
 * Callback interface with one method, which receives a URL string.
 */
package com.prirato.strategy.base.imageapi;

/** Told of each URL the image loader loads. */
public interface LoadListener {
    void onEvent(String url);
}
