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
import com.prirato.strategy.base.f0.q;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Loads images into views. The path is resolved on a worker thread, and the request is then issued
 * from the main-thread handler.
 */
public class ImageLoader {
    /**
     * Shared options passed into each request built by loadImageInternal, and into the placeholder
     * options.
     */
    public static final com.prirato.strategy.base.f0.j defaultOptions = com.prirato.strategy.base.f0.j.c_3;

    public static com.prirato.strategy.base.x.i getRequestManager(Context context) {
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

    /**
     * Instance is not volatile, so double-checked locking here relies on ImageLoader having no
     * state to publish.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static com.prirato.strategy.base.x.i createRequestManager(Context context) {
        // The helper decides whether the request uses the application context instead of the given
        // context.
        if (ContextHelper.shouldUseApplicationContext(context)) {
            return com.prirato.strategy.base.x.b.d(context.getApplicationContext());
        }
        return com.prirato.strategy.base.x.b.d(context);
    }

    public void loadImage(Context context,
                          String path,
                          ImageView imageView) {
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
        // With no listener and isVideoCorners true, a positive type rounds the corners.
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
                                        com.prirato.strategy.base.v0.g<Object> listener,
                                        boolean isVideoCorners) {
        TaskExecutor.getInstance().execute(
                new Task2.HandlerTask() {

                    public String path2 = path;

                    @Override
                    public void doWork() {
                        // Runs on the pool thread; the resolved path is read later in
                        // onDelayedRun.
                        this.path2 = SourceManager.resolvePath(path);
                    }

                    @Override
                    public void onDelayedRun() {
                        // Request setup errors are logged and the image is left unset; no
                        // exception reaches the caller.
                        try {
                            com.prirato.strategy.base.v0.a_2 options = new com.prirato.strategy.base.v0.h()
                                    .b(defaultImage).a(getDefaultOptions());

                            // A positive value is used as the corner radius
                            if (imageType > 0 && isVideoCorners) {
                                options.a(
                                        new RoundedCornersTransformation(
                                                imageType
                                        )
                                );
                            }

                            com.prirato.strategy.base.x.i requestManager = getRequestManager(context);
                            requestManager.a(listener);
                            requestManager.a(path2).a(options).a(intoImageView);

                        } catch (Exception e) {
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
        // An empty path with a placeholder sets the placeholder at once and schedules no work. An
        // empty path with no placeholder still goes through the loader.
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
                        // Checked against the resolved path, so a GIF source uses the GIF request
                        // type.
                        boolean isGif = checkGif(ImageLoader.this, path2);
                        com.prirato.strategy.base.x.i requestManager = com.prirato.strategy.base.x.b.d(context2);
                        com.prirato.strategy.base.x.h request;
                        if (isGif) {
                            request = requestManager.c();
                        } else {
                            request = requestManager.b();
                        }

                        if (defaultImage != 0) {
                            // The placeholder options are applied only when a placeholder is
                            // given, with the value 3000 passed to c.
                            request.a(
                                    new com.prirato.strategy.base.v0.h().b(defaultImage).
                                            a(defaultOptions).c(3000));
                        }

                        request.a(path2);
                        request.b(new com.prirato.strategy.base.v0.g<Drawable>() {
                            @Override
                            public boolean a(
                                    @Nullable q exception,
                                    Object obj,
                                    com.prirato.strategy.base.w0.h<Drawable> target,
                                    boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onResult(false);
                                }
                                // Returning false leaves the failure handling to the request
                                // itself; the callback only observes it.
                                return false;
                            }

                            @Override
                            public boolean a(
                                    Drawable resource,
                                    Object obj,
                                    com.prirato.strategy.base.w0.h<Drawable> target,
                                    com.prirato.strategy.base.c0.a_2 dataSource,
                                    boolean isFirstResource) {
                                if (listener != null) {
                                    listener.onResult(true);
                                }
                                return false;
                            }
                        });
                        request.a(imageView);
                    }
                });
    }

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

    /**
     * For network URLs the guessed file name is checked, so query strings do not hide the
     * extension. The match is on the suffix "gif" only, with no dot, and the path must not be
     * null.
     */
    public final boolean isGif(String path) {
        if (URLUtil.isNetworkUrl(path)) {
            String fileName = URLUtil.guessFileName(path, null, null);
            if (!TextUtils.isEmpty(fileName)) {
                path = fileName;
            }
        }
        return path.toLowerCase().endsWith("gif");
    }

    public static com.prirato.strategy.base.f0.j getDefaultOptions() {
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
