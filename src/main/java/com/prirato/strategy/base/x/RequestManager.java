package com.prirato.strategy.base.x;

import android.content.Context;

import com.prirato.strategy.base.imageloader.ImageLoaderImpl;
import com.prirato.strategy.base.v0.g;

import java.io.File;

/**
 * Starts image loads for a context. Every load goes through the app's one image loader
 * (imageloader/ImageLoaderImpl and its step pipeline), made on first use.
 */
public class RequestManager {
    public static ImageLoaderImpl loader;

    public final Context context;
    public g<Object> defaultListener;

    public RequestManager(Context context) {
        this.context = context;
    }

    public static i with(Context context) {
        return new i(context);
    }

    public static synchronized ImageLoaderImpl getLoader(Context context) {
        if (loader == null) {
            loader = (ImageLoaderImpl) ImageLoaderImpl.create(context.getApplicationContext(), null);
        }
        return loader;
    }

    /** The file of a URL's bytes in the loader's disk cache. */
    public RequestBuilder<File> asFile() {
        return new RequestBuilder<>(this, true);
    }

    public RequestBuilder<File> download(String url) {
        return asFile().load(url);
    }
}
