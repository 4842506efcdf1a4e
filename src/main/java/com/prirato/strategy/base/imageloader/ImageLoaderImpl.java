/*
 * Entry point that owns one RequestEngine and turns each load(url) into an ImageRequest.Builder
 * bound to that engine. create() builds the loader and runs init(), and init() must run before
 * load() so the engine exists.
 */
package com.prirato.strategy.base.imageloader;

import android.content.Context;
import android.util.Log;

import com.prirato.strategy.base.imageapi.ImageLoader;
import com.prirato.strategy.base.imageapi.LoaderConfig;
import com.prirato.strategy.base.imageapi.RequestBuilder;
import com.prirato.strategy.base.request.ImageRequest;

public class ImageLoaderImpl implements ImageLoader {

    /**
     * volatile so that an engine assigned by init on one thread is visible to load on another.
     */
    public volatile RequestEngine engine;

    public static ImageLoader create(Context context, LoaderConfig config) {
        ImageLoaderImpl imageLoader = new ImageLoaderImpl();
        imageLoader.init(context, config);
        return imageLoader;
    }

    /**
     * A second call only logs a warning and then replaces the engine. A null config becomes
     * ImageConfig.createDefault, whose components are all null.
     */
    public final void init(Context context, LoaderConfig config) {
        if (engine != null) {
            Log.w("ImageLoader", "already init!");
        }
        if (config == null) {
            config = ImageConfig.createDefault(context);
        }
        engine = new RequestEngine(context, config);
    }

    @Override
    public RequestBuilder load(String url) {
        // The builder captures the engine current at this call; a later init does not affect
        // requests already started.
        ImageRequest.Builder request = new ImageRequest.Builder(engine);
        request.setUrl(url);
        return request;
    }
}
