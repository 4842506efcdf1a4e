/*
 * Loads images into ImageViews through Glide, resolving each path with SourceManager on a
 * TaskExecutor pool thread and then building the Glide request in onDelayedRun, which the
 * executor's main-thread handler runs. loadImageInternal applies a placeholder, the DATA disk
 * cache strategy, optional rounded corners and a Glide RequestListener. loadImageWithDefault
 * instead picks GIF or drawable decoding and reports success or failure through LoadCallback.
 * Every loadImage and loadImage2 overload funnels into one of these two, and one shared loader
 * comes from getInstance.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.device2.ContextHelper;
import com.prirato.strategy.base.device2.RoundedCornersTransformation;
import com.prirato.strategy.base.download.SourceManager;
import com.bumptech.glide.load.engine.GlideException;
import com.prirato.strategy.base.util2.Logger2;

public class ImageLoader {
    /**
     * DATA writes the fetched source data to disk before decoding, so differently sized loads of
     * one path can share a cache entry.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy defaultOptions = com.bumptech.glide.load.engine.DiskCacheStrategy.DATA;

    public static com.bumptech.glide.RequestManager getRequestManager(Context context) {
        return createRequestManager(context);
    }

    public static boolean checkGif(ImageLoader loader, String path) {
        return loader.isGif(path);
    }

    public static ImageLoader instance;

    private static final String TAG = "San.ImageLoader";

    public interface LoadCallback {
        void onResult(boolean success);
    }

    public static ImageLoader getInstance() {
        // The null check is repeated under the class lock so two threads that both saw null do not
        // each build a loader.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static com.bumptech.glide.RequestManager createRequestManager(Context context) {
        // ContextHelper decides when to fall back to the application context; otherwise Glide ties
        // the request to the given context.
        if (ContextHelper.shouldUseApplicationContext(context)) {
            return com.bumptech.glide.Glide.with(context.getApplicationContext());
        }
        return com.bumptech.glide.Glide.with(context);
    }

    public void loadImage(Context context,
                          String path,
                          ImageView imageView) {
        // No placeholder and no callback; because defaultImage is 0, an empty path is still handed
        // to the async loader.
        this.loadImageWithDefault(context, path, imageView, 0, null);
    }

    public void loadImage(Context context,
                          String path,
                          ImageView intoImageView,
                          int defaultImage) {
        this.loadImageWithDefault(context, path, intoImageView, defaultImage,
                null);
    }

    public void loadImage(Context context,
                          String path,
                          ImageView intoImageView,
                          int defaultImage,
                          int type) {
        // type is forwarded as the corner radius with corners enabled, and no request listener is
        // attached.
        loadImageInternal(
                context,
                path,
                intoImageView,
                defaultImage,
                type,
                null,
                true);
    }

    public final void loadImageInternal(Context context,
                                        String path,
                                        ImageView intoImageView,
                                        int defaultImage,
                                        int imageType,
                                        com.bumptech.glide.request.RequestListener<Object> listener,
                                        boolean isVideoCorners) {
        TaskExecutor.getInstance().execute(
                new Task2.HandlerTask() {

                    // Starts as the caller's path so the request still has a source if resolvePath
                    // throws, since onDelayedRun runs after a failed doWork too.
                    public String path2 = path;

                    @Override
                    public void doWork() {
                        // Runs on the pool thread, keeping path resolution off the main thread.
                        this.path2 = SourceManager.resolvePath(path);
                    }

                    @Override
                    public void onDelayedRun() {
                        try {
                            com.bumptech.glide.request.BaseRequestOptions<?> options = new com.bumptech.glide.request.RequestOptions()
                                    .placeholder(defaultImage).diskCacheStrategy(getDefaultOptions());

                            // A positive value is used as the corner radius
                            if (imageType > 0 && isVideoCorners) {
                                options.transform(
                                        new RoundedCornersTransformation(
                                                imageType
                                        )
                                );
                            }

                            com.bumptech.glide.RequestManager requestManager = getRequestManager(context);
                            // A default listener on the RequestManager is attached to every later
                            // request started from that manager, not only this one.
                            requestManager.addDefaultRequestListener(listener);
                            requestManager.load(path2).apply(options).into(intoImageView);

                        } catch (Exception e) {
                            // Failures while building the request are only logged; no callback
                            // reports them.
                            Logger2.errorWithMessageTrace(TAG, "load url failed: ", e);
                        }
                    }
                });
    }

    public final void loadImageWithDefault(
            Context context,
            String path,
            ImageView imageView,
            int defaultImage,
            LoadCallback listener) {
        // An empty path with a placeholder sets the resource synchronously on the caller's thread
        // and skips Glide; with no placeholder an empty path still goes through the loader.
        if (TextUtils.isEmpty(path) && defaultImage != 0) {
            imageView.setImageResource(defaultImage);
            return;
        }

        TaskExecutor.getInstance().execute(
                new Task2.HandlerTask() {

                    public String path2 = path;

                    @Override
                    public void doWork() {
                        this.path2 = SourceManager.resolvePath(path);
                    }

                    @Override
                    public void onDelayedRun() {
                        Context context2 = ContextHelper.shouldUseApplicationContext(context) ?
                                context.getApplicationContext() : context;
                        // GIF detection runs on the resolved path, not the caller's.
                        boolean isGif = checkGif(ImageLoader.this, path2);
                        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context2);
                        com.bumptech.glide.RequestBuilder request;
                        if (isGif) {
                            request = requestManager.asGif();
                        } else {
                            request = requestManager.asDrawable();
                        }

                        if (defaultImage != 0) {
                            // The placeholder options are applied only when a placeholder is
                            // given, with a timeout of 3000 ms.
                            request.apply(
                                    new com.bumptech.glide.request.RequestOptions().placeholder(defaultImage).
                                            diskCacheStrategy(defaultOptions).timeout(3000));
                        }

                        // into starts the request, so the source and listener must be set before
                        // it.
                        request.load(path2);
                        request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException exception,
                                    Object obj,
                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                    boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onResult(false);
                                }
                                // Returning false lets Glide still update the target itself, so
                                // its usual failure handling still applies.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object obj,
                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                    com.bumptech.glide.load.DataSource dataSource,
                                    boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onResult(true);
                                }
                                // Returning false lets Glide place the drawable into the ImageView
                                // as usual after the callback.
                                return false;
                            }
                        });
                        request.into(imageView);
                    }
                });
    }

    /**
     * Callback without placeholder; as with loadImage, an empty path is still loaded.
     */
    public void loadImage2(
            Context context,
            String path,
            ImageView imageView,
            LoadCallback listener) {
        this.loadImageWithDefault(
                context,
                path,
                imageView,
                0, listener);
    }

    public final boolean isGif(String path) {
        // For network URLs the file name guessed from the URL is tested instead of the full
        // string.
        if (URLUtil.isNetworkUrl(path)) {
            String fileName = URLUtil.guessFileName(path, null, null);
            if (!TextUtils.isEmpty(fileName)) {
                path = fileName;
            }
        }
        // Any name ending in the letters gif matches, case-insensitively; a guessed name a.GIF
        // becomes a.gif and counts as a GIF.
        return path.toLowerCase().endsWith("gif");
    }

    public static com.bumptech.glide.load.engine.DiskCacheStrategy getDefaultOptions() {
        return defaultOptions;
    }


    public void loadImage2(
            Context context,
            String path,
            ImageView imageView,
            int defaultImage,
            LoadCallback listener) {
        this.loadImageWithDefault(
                context,
                path,
                imageView,
                defaultImage,
                listener);
    }

}
