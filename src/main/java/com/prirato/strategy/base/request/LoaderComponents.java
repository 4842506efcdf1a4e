/*
 * The accessors ImageRequest's steps call to reach the loader's shared parts, so steps depend on
 * this interface rather than on the engine class.
 */
package com.prirato.strategy.base.request;

import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.api.NetClient;
import com.prirato.strategy.base.decode.Decoder;
import com.prirato.strategy.base.imageapi.BitmapPool;
import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.imageapi.Transformer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** What the pipeline steps use of the image loader (imageloader/RequestEngine holds them). */
public interface LoaderComponents {
    interface Logger {
        void log(String message);
    }

    KeyCache getKeyGenerator();

    /**
     * Requests grouped under a String key; the map is shared by every request of the loader.
     */
    Map<String, List<ImageRequest>> getPendingRequests();

    Transformer getMemoryCache();

    BitmapPool getRawCache();

    DiskCache getDiskCache();

    NetClient getNetClient();

    /**
     * Takes the request, so the decoder returned can depend on that request's settings.
     */
    Decoder getDecoder(ImageRequest request);

    ExecutorService getExecutor();

    Logger getLogger();
}
