/*
 * Entry point of the loader: load takes a URL and returns a builder to configure.
 */
package com.prirato.strategy.base.imageapi;

/** Starts image requests (imageloader/ImageLoaderImpl). */
public interface ImageLoader {
    RequestBuilder load(String url);
}
