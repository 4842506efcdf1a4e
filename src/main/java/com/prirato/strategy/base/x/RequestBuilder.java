package com.prirato.strategy.base.x;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.cache.CachePolicy;
import com.prirato.strategy.base.disk.DefaultDiskCache;
import com.prirato.strategy.base.f0.q;
import com.prirato.strategy.base.imageapi.Result;
import com.prirato.strategy.base.imageloader.RequestEngine;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.v0.a_2;
import com.prirato.strategy.base.v0.g;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * One load of a URL through the image loader's step pipeline: into a view (decoded, transformed,
 * shown on the main thread, the listeners told first) or, for a file load, the disk-cache file of
 * its bytes.
 */
public class RequestBuilder<T> {
    public final RequestManager manager;
    public final boolean asFile;
    public String url;
    public a_2 options = new a_2();
    public g<T> listener;

    public RequestBuilder(RequestManager manager, boolean asFile) {
        this.manager = manager;
        this.asFile = asFile;
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> apply(a_2 options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<T> addListener(g<T> listener) {
        this.listener = listener;
        return this;
    }

    private ImageRequest start(ImageListener imageListener) {
        ImageRequest.Builder builder = (ImageRequest.Builder) RequestManager.getLoader(manager.context).load(url);
        builder.setImageType(asFile ? ImageType.RAW : ImageType.BITMAP)
                .setCachePolicy(new CachePolicy(true, options.diskCacheStrategy.useDiskCache));
        ImageRequest request = new ImageRequest(builder, imageListener);
        if (!options.onlyCache) {
            builder.engine.getExecutor().submit(request);
        }
        return request;
    }

    public void into(final ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        start(new ImageListener() {
            @Override
            public void onSuccess(Result result) {
                main.post(() -> show(view, (Bitmap) result.getValue()));
            }

            @Override
            public void onFailed(int code, String message, Throwable throwable) {
                main.post(() -> fail(new q(code, message, throwable)));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void show(ImageView view, Bitmap bitmap) {
        if (options.transformation != null) {
            bitmap = options.transformation.a(Bitmap::createBitmap, bitmap, view.getWidth(), view.getHeight());
        }
        Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        boolean handled = manager.defaultListener != null && manager.defaultListener.a(drawable, url, null, null, true);
        handled |= listener != null && listener.a((T) drawable, url, null, null, true);
        if (!handled) {
            view.setImageDrawable(drawable);
        }
    }

    private void fail(q exception) {
        if (manager.defaultListener != null) {
            manager.defaultListener.a(exception, url, null, true);
        }
        if (listener != null) {
            listener.a(exception, url, null, true);
        }
    }

    /**
     * The file load: downloaded (unless only the cache is asked) and kept in the disk cache under
     * the URL's raw key; the future fails after the options' timeout, when one is set.
     */
    @SuppressWarnings("unchecked")
    public Future<T> submit() {
        final CompletableFuture<File> future = new CompletableFuture<>();
        final RequestEngine engine = RequestManager.getLoader(manager.context).engine;
        final ImageRequest[] request = new ImageRequest[1];
        request[0] = start(new ImageListener() {
            @Override
            public void onSuccess(Result result) {
                DiskCache disk = engine.getDiskCache();
                disk.put(request[0].getRawKey(), (byte[]) result.getValue());
                future.complete(((DefaultDiskCache) disk).getFile(request[0].getRawKey()));
            }

            @Override
            public void onFailed(int code, String message, Throwable throwable) {
                future.completeExceptionally(new q(code, message, throwable));
            }
        });
        if (options.onlyCache) {
            try {
                future.complete(((DefaultDiskCache) engine.getDiskCache())
                        .getFile(engine.getKeyGenerator().generateKey(request[0])));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        }
        if (options.timeout > 0) {
            future.orTimeout(options.timeout, TimeUnit.MILLISECONDS);
        }
        return (Future<T>) future;
    }
}
