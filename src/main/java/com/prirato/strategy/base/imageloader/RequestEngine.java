/*
 * Resolves the components that image requests use: most are taken from the LoaderConfig when it
 * supplies one, otherwise built from a factory default, several sized by the CacheOptions. The
 * constructor fixes the config and the CacheOptions. Each getXxx builds its component on first
 * call through the matching createXxx and keeps it in a field, so later calls return the same
 * object. The LoaderComponents methods map the request steps onto these getters, hand out a decode
 * function per request and share the pending-request map. The default disk cache pulls in the
 * executor when it is built.
 */
package com.prirato.strategy.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirato.strategy.base.config.DefaultCacheOptions;
import com.prirato.strategy.base.decoder.DecoderFactory;
import com.prirato.strategy.base.imageapi.BitmapPool;
import com.prirato.strategy.base.imageapi.CacheOptions;
import com.prirato.strategy.base.imageapi.Decoder;
import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.api.NetClient;
import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.imageapi.LoadListener;
import com.prirato.strategy.base.imageapi.LoaderConfig;
import com.prirato.strategy.base.imageapi.Transformer;
import com.prirato.strategy.base.memory.BitmapPoolFactory;
import com.prirato.strategy.base.memory.TransformerFactory;
import com.prirato.strategy.base.net.HttpNetClient;
import com.prirato.strategy.base.request.DecodeOptions;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.request.LoaderComponents;
import com.prirato.strategy.base.util2.Logger2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class RequestEngine implements LoaderComponents {

    public BitmapPool pool;

    public Transformer fetcher;

    public DiskCache diskCache;

    public KeyCache strategy;

    public ExecutorService executor;

    /**
     * Lists of ImageRequest keyed by a String, handed out as this same instance by
     * getPendingRequests; the map tolerates concurrent access, while the lists are whatever
     * callers store.
     */
    public Map<String, List<ImageRequest>> pendingRequests =
      new ConcurrentHashMap<String, List<ImageRequest>>();

    public Decoder memoryCache;

    /**
     * The CacheOptions that size the default pool, transformer and disk cache; set in the
     * constructor, before any createXxx can read it.
     */
    public CacheOptions bitmapDecoder;

    public LoadListener listener;

    public NetClient netClient;

    public final LoaderConfig config;

    /**
     * A null config throws NullPointerException through Preconditions2; no component is built
     * here, only on first use.
     */
    public RequestEngine(Context ctx, LoaderConfig config) {
        this.config = Preconditions2.requireNonNull(config);
        this.bitmapDecoder = config.getCacheOptions();
        if (this.bitmapDecoder == null) {
            this.bitmapDecoder = DefaultCacheOptions.create(ctx);
        }
    }

    /**
     * Builds on first call and caches; unlike getNetClient, these getters are not synchronized.
     */
    public BitmapPool getPool() {
        if (pool == null) {
            pool = createPool();
        }
        return pool;
    }

    public Transformer getFetcher() {
        if (fetcher == null) {
            fetcher = createFetcher();
        }
        return fetcher;
    }

    public DiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = createDiskCache();
        }
        return diskCache;
    }

    public Decoder getDecoder() {
        if (memoryCache == null) {
            memoryCache = createMemoryCache();
        }
        return memoryCache;
    }

    public KeyCache getStrategy() {
        if (strategy == null) {
            strategy = createStrategy();
        }
        return strategy;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    /** The steps' view of the components: decoded images in the fetcher, raw bytes in the pool. */
    @Override
    public Transformer getMemoryCache() {
        return getFetcher();
    }

    @Override
    public BitmapPool getRawCache() {
        return getPool();
    }

    @Override
    public KeyCache getKeyGenerator() {
        return getStrategy();
    }

    @Override
    public com.prirato.strategy.base.decode.Decoder getDecoder(final ImageRequest request) {
        // Returns a function, not a Decoder: the shared Decoder is fetched and the options rebuilt
        // from the request each time the function runs, so the Decoder is created lazily on the
        // first decode.
        return bytes -> getDecoder().decode(bytes, buildOptions(request));
    }

    /**
     * synchronized so concurrent first calls build one client; this client is never taken from the
     * config.
     */
    @Override
    public synchronized NetClient getNetClient() {
        if (netClient == null) {
            netClient = new HttpNetClient(15000);
        }
        return netClient;
    }

    @Override
    public Logger getLogger() {
        // A new lambda on each call; each message goes to Logger2.debug under the tag ImageLoader.
        return message -> Logger2.debug("ImageLoader", message);
    }

    @Override
    public Map<String, List<ImageRequest>> getPendingRequests() {
        return this.pendingRequests;
    }

    public LoadListener getListener() {
        if (listener == null) {
            listener = createListener();
        }
        return listener;
    }

    /**
     * A configured pool is wrapped by BitmapPoolFactory.wrap, while every other createXxx returns
     * the config's object as is; the default pool is sized by getMemoryCacheSize.
     */
    public final BitmapPool createPool() {
        BitmapPool pool = this.config.getBitmapPool();
        if (pool != null) {
            return BitmapPoolFactory.wrap(pool);
        }

        return BitmapPoolFactory.create(bitmapDecoder.getMemoryCacheSize());
    }

    public final Transformer createFetcher() {
        Transformer fetcher = this.config.getTransformer();
        if (fetcher != null) {
            return fetcher;
        }
        // Uses the same getMemoryCacheSize as the default pool, so both defaults are sized from
        // one figure.
        return TransformerFactory.create(bitmapDecoder.getMemoryCacheSize());
    }

    public final DiskCache createDiskCache() {
        DiskCache diskCache = this.config.getDiskCache();
        if (diskCache != null) {
            return diskCache;
        }
        // Building the default disk cache calls getExecutor, which creates the executor first if
        // it does not exist yet.
        return new com.prirato.strategy.base.disk.DefaultDiskCache(bitmapDecoder.getDiskCacheDir(),
          bitmapDecoder.getDiskCacheSize(), getExecutor());
    }

    public final Decoder createMemoryCache() {
        Decoder memoryCache = this.config.getDecoder();
        if (memoryCache == null) {
            return DecoderFactory.create();
        }
        return memoryCache;
    }

    public final KeyCache createStrategy() {
        KeyCache strategy = this.config.getKeyCache();
        if (strategy != null) {
            return strategy;
        }
        return com.prirato.strategy.base.thread.CacheKeyFactory.createKeyCache();
    }

    public final ExecutorService createExecutor() {
        ExecutorService executor = this.config.getExecutor();
        if (executor != null) {
            return executor;
        }
        return com.prirato.strategy.base.thread.ThreadPoolFactory.createDefaultExecutor();
    }

    public final LoadListener createListener() {
        LoadListener l = this.config.getListener();
        if (l != null) {
            return l;
        }
        // With no configured listener, a DelegatingListener whose delegate starts null, so events
        // are dropped until one is assigned.
        return new DelegatingListener();

    }

    /**
     * Example: width 200, height 100, null scale type and null bitmap config give
     * DecodeOptions(200, 100, DEFAULT_SCALE_TYPE, DEFAULT_BITMAP_CONFIG); width and height pass
     * through unchecked.
     */
    public DecodeOptions buildOptions(ImageRequest request) {
        ImageView.ScaleType resizeType = request.getScaleType();
        if (resizeType == null) resizeType = DecodeOptions.DEFAULT_SCALE_TYPE;
        Bitmap.Config config = request.getBitmapConfig();
        if (config == null) config = DecodeOptions.DEFAULT_BITMAP_CONFIG;
        return new DecodeOptions(request.getWidth(), request.getHeight(), resizeType, config);
    }
}
