/*
 * Builds a clickable floating entry view from a scene's creative and places it in the inherited
 * container. For type 2, generateEntryView shows a GIF from the disk cache or downloads it on a
 * worker thread, falling back to loadImage's bitmap retries. For type 3 it loads a Lottie
 * animation from a URL. Each finished path sets entryView, reports through enterCallback and calls
 * reportLoaded, which attaches the view and watches for an impression. Clicks go through
 * openEntrance, and the Unity methods post tasks to a lazily built UnityController.
 */
package com.prirato.sdk.core.scene;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.prirato.base.event.IntStat;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.impression.InteractionChecker;
import com.prirato.strategy.base.adinfo.AdCreative;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.image.ResourceCache;
import com.prirato.strategy.base.callback2.ImpressionListener;
import com.prirato.strategy.base.handler.CacheManager;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.handler.StatHelper;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.prirato.strategy.base.unity.HideUnityTask;
import com.prirato.strategy.base.unity.SetPositionTask;
import com.prirato.strategy.base.unity.SetPositionXYTask;
import com.prirato.strategy.base.unity.SetPositionXYZTask;
import com.prirato.strategy.base.unity.ShowUnityTask;
import com.prirato.strategy.base.unity.UnityController;
import com.tornerel.ads.core.api.ad.UnityAdPosition;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

public class FloatScene extends DefaultScene {
    /**
     * Shared by loadImage and the stream download in generateEntryView. Nothing here resets it, so
     * retries are counted across calls on the same scene.
     */
    public int retryCount = 0;
    /**
     * Set by whichever load path succeeds; reportLoaded adds it to the container.
     */
    public View entryView;
    /**
     * Computed in generateEntryView from width and height and used when entryView is added to the
     * container.
     */
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Built lazily by getUnityController; hideUnity does nothing while it is still null.
     */
    public UnityController unityController;
    /**
     * Width and height are in dp and set through setUnitySize. They are read only when
     * generateEntryView computes layoutParams, so they must be set before it runs.
     */
    public int width;
    public int height;

    public FloatScene(Context context, String appEntryId, ViewGroup container) {
        super(context, appEntryId, container);
    }

    /**
     * Downloads url as a Bitmap on a new thread and saves it to the disk cache when one exists. On
     * the handler it then wraps the bitmap in a clickable ImageView and reports success. On
     * failure it recurses while retryCount is below 3, then reports 2006. For example, if the
     * attempt made at retryCount 1 fails, two more attempts follow before 2006.
     */
    public final void loadImage(final String url) {
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = ReportHelper.loadBitmap(url);
                if (bitmap != null) {
                    // The cache manager is initialised on demand before its diskCache is read.
                    if (!CacheManager.getInstance().initialized) {
                        CacheManager.getInstance().init(context);
                    }
                    ResourceCache diskCache = CacheManager.getInstance().diskCache;
                    if (diskCache != null) {
                        try {
                            diskCache.saveBitmap(url, bitmap);
                        } catch (Exception ignored) {
                        }
                    }
                    // View creation and the success callbacks are posted to the scene handler
                    // instead of running on the download thread.
                    FloatScene.this.getHandler().post(new Runnable() {
                        public void run() {
                            ImageView imageView = new ImageView(FloatScene.this.getContext());
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Tracker.onClick(view);
                                    FloatScene.openEntrance(FloatScene.this);
                                }
                            });
                            FloatScene.this.entryView = imageView;
                            FloatScene.this.enterCallback.status(true, "");
                            FloatScene.this.reportLoaded();
                        }
                    });
                    return;
                }
                if (FloatScene.this.retryCount < 3) {
                    FloatScene.this.retryCount++;
                    FloatScene.this.loadImage(url);
                } else {
                    FloatScene.this.enterCallback.status(false, String.valueOf(2006));
                    FloatScene.this.reportLoaded();
                }
            }
        }).start();
    }

    /**
     * Precondition: context must be an Activity, since it is cast here. The controller is created
     * once and then reused.
     */
    public final UnityController getUnityController() {
        if (this.unityController == null) {
            this.unityController = new UnityController((Activity) context, getContainer());
        }

        return this.unityController;
    }

    /**
     * Click target for every entry view type. It records the click, sends event 1009 and starts
     * EntranceActivity after storing the scene in its static currentScene field. Start errors are
     * logged and swallowed.
     */
    public static void openEntrance(FloatScene floatScene) {
        floatScene.reportClick();
        IntStat.reportEvent(1009, "ox_sdk_scene_entrance_click", "", ReportHelper.buildReportParams(floatScene.getAppEntryId(), floatScene.getActivityInfo()));
        try {
            EntranceActivity.currentScene = floatScene;
            EntranceActivity.start(floatScene.getContext());
        } catch (Exception e) {
            Logger2.log("fuck", "the error is " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The GifImageView is constructed on the calling thread and configured on the handler. A
     * failure before posting reports 2012 and still calls reportLoaded.
     */
    public final void showGif(final File file) {
        try {
            final GifImageView gifImageView = new GifImageView(this.context);
            getHandler().post(new Runnable() {
                public void run() {
                    gifImageView.setImageURI(Uri.fromFile(file));
                    gifImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Tracker.onClick(view);
                            FloatScene.openEntrance(FloatScene.this);
                        }
                    });
                    FloatScene.this.entryView = gifImageView;
                    FloatScene.this.enterCallback.status(true, "");
                    FloatScene.this.reportLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.enterCallback.status(false, String.valueOf(2012));
            reportLoaded();
        }
    }

    /**
     * Unlike the show and position calls, this does not create the controller, so it has no effect
     * before one of them has run.
     */
    public void hideUnity() {
        Logger2.log(this.logTag, "hideUnity");
        if (unityController != null) {
            unityController.activity.runOnUiThread(new HideUnityTask(unityController));
        }
    }

    public void loadUnity() {
        Logger2.log(this.logTag, "loadUnity");
        super.load();
    }

    @Override
    public View generateEntryView() {
        Logger2.log(this.logTag, "begin to fetch float view");
        AdInfo2 activityInfo = getActivityInfo();
        if (activityInfo == null) {
            return getContainer();
        }
        final AdCreative adCreative = activityInfo.creative;
        if (adCreative == null) {
            return getContainer();
        }
        // A non-positive width or height falls back to MATCH_PARENT in both directions. Otherwise,
        // for example, setUnitySize(60, 40) yields dp2px of 60 and 40 dp.
        if (this.width <= 0 || this.height <= 0) {
            this.layoutParams = new ViewGroup.LayoutParams(-1, -1);
        } else {
            this.layoutParams = new ViewGroup.LayoutParams(ReportHelper.dp2px(this.context, this.width), ReportHelper.dp2px(this.context, this.height));
        }
        // Type 2 is a file URL shown as a GIF and type 3 a Lottie animation URL. Other types
        // report nothing and simply return the container.
        int i = adCreative.type;
        if (i == 2) {
            final String url = adCreative.content;
            // Empty content fails at once with 2007.
            if (TextUtils.isEmpty(url)) {
                this.enterCallback.status(false, String.valueOf(2007));
                reportLoaded();
            } else {
                if (!CacheManager.getInstance().initialized) {
                    CacheManager.getInstance().init(this.context);
                }

                ResourceCache diskCache = CacheManager.getInstance().diskCache;
                File file;
                // A cache lookup error is treated as a miss.
                if (diskCache != null) {
                    try {
                        file = diskCache.getFile(url);
                    } catch (Exception e) {
                        file = null;
                    }
                } else {
                    file = null;
                }
                // A cache hit shows the GIF immediately; a miss starts the download thread below.
                if (file != null) {
                    showGif(file);
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            InputStream inputStream;
                            try {
                                // Uses a 6-second connect timeout with HTTP caching turned off.
                                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                                httpURLConnection.setConnectTimeout(6000);
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setUseCaches(false);
                                httpURLConnection.connect();
                                inputStream = httpURLConnection.getInputStream();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                inputStream = null;
                            }
                            if (inputStream != null) {

                                if (!CacheManager.getInstance().initialized) {
                                    CacheManager.getInstance().init(context);
                                }
                                ResourceCache saveCache = CacheManager.getInstance().diskCache;
                                if (saveCache != null) {
                                    try {
                                        // The stream is saved to disk and then read back as a
                                        // File, so the GIF is shown from the cache. If the
                                        // read-back yields nothing, the scene reports 2013.
                                        saveCache.saveStream(url, inputStream, null);
                                    } catch (Exception ignored) {
                                    }
                                }
                                File file = null;
                                ResourceCache readCache = CacheManager.getInstance().diskCache;
                                if (readCache != null) {
                                    try {
                                        file = readCache.getFile(url);
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (file != null) {
                                    showGif(file);
                                } else {
                                    enterCallback.status(false, String.valueOf(2013));
                                    reportLoaded();
                                }
                            } else if (retryCount < 3) {
                                retryCount++;
                                loadImage(url);
                            } else {
                                enterCallback.status(false, String.valueOf(2006));
                                reportLoaded();
                            }
                        }
                    }).start();
                }
            }
        } else if (i == 3) {
            final String animationPath = adCreative.content;
            if (TextUtils.isEmpty(animationPath)) {
                this.enterCallback.status(false, String.valueOf(2007));
                reportLoaded();
            } else {
                // The Lottie view is built on the handler; fromUrl loads the composition
                // asynchronously and reports through the two listeners.
                getHandler().post(new Runnable() {
                    public void run() {
                        try {
                            final LottieAnimationView lottieAnimationView = new LottieAnimationView(FloatScene.this.getContext());
                            LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(FloatScene.this.getContext(), animationPath);
                            task.addListener(new LottieListener<LottieComposition>() {

                                public void onResult(LottieComposition lottieComposition) {
                                    // A null composition and the failure listener both report
                                    // 2005, and reportLoaded runs in either case.
                                    if (lottieComposition == null) {
                                        enterCallback.status(false, String.valueOf(2005));
                                    } else {
                                        lottieAnimationView.setComposition(lottieComposition);
                                        lottieAnimationView.playAnimation();
                                        // -1 makes the animation repeat indefinitely.
                                        lottieAnimationView.setRepeatCount(-1);
                                        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                                Tracker.onClick(view);
                                                FloatScene.openEntrance(FloatScene.this);
                                            }
                                        });
                                        entryView = lottieAnimationView;
                                        enterCallback.status(true, "");
                                    }

                                    reportLoaded();
                                }
                            });

                            task.addFailureListener(new LottieListener<Throwable>() {

                                public void onResult(Throwable error) {
                                    enterCallback.status(false, String.valueOf(2005));
                                    reportLoaded();
                                }
                            });
                        } catch (Exception | Error e) {
                            enterCallback.status(false, String.valueOf(2005));
                            reportLoaded();
                        }
                    }
                });
            }
        }
        // The container is returned at once; entryView is attached later through reportLoaded.
        return getContainer();
    }

    @Override
    public void reportLoaded() {
        super.reportLoaded();

        if (ready) {
            getContainer().removeAllViews();
            getContainer().addView(entryView, layoutParams);

            ViewGroup viewGroup = getContainer();
            final InteractionChecker impressionTracker = new InteractionChecker(getContext());
            impressionTracker.register(viewGroup, new ImpressionListener() {
                public void onHide() {
                }

                public void onImpression(boolean visible) {
                    if (visible) {
                        IntStat.reportEvent(1008, "ox_sdk_scene_entrance_imp", "", ReportHelper.buildReportParams(getAppEntryId(), getActivityInfo()));
                        StatHelper.report(getContext(), "ox_sdk_scene_entrance_imp", getActivityInfo().adId, getAppEntryId());
                        impressionTracker.stopped = true;
                    }
                }
            });
        }
    }

    /**
     * Each of the three overloads builds the controller on demand and runs its task on the
     * controller activity's UI thread.
     */
    public void setUnityPosition(int positionType) {
        Logger2.log(this.logTag, "setUnityPosition: " + UnityAdPosition.getDesc(positionType));

        UnityController unityController = getUnityController();

        unityController.activity.runOnUiThread(new SetPositionTask(unityController, positionType));
    }

    public void setUnityPosition(int x, int y) {
        Logger2.log(this.logTag, "setUnityPosition: (" + x + ", " + y + ")");

        UnityController unityController = getUnityController();

        unityController.activity.runOnUiThread(new SetPositionXYTask(unityController, x, y));
    }

    public void setUnityPosition(int positionType, int x, int y) {
        Logger2.log(this.logTag, "setUnityPosition: " + UnityAdPosition.getDesc(positionType) + "(" + x + ", " + y + ")");

        UnityController unityController = getUnityController();

        unityController.activity.runOnUiThread(new SetPositionXYZTask(unityController, positionType, x, y));
    }

    /**
     * Only stores the size; it takes effect on the next generateEntryView.
     */
    public void setUnitySize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void showUnity() {
        Logger2.log(this.logTag, "showUnity");

        UnityController unityController = getUnityController();

        unityController.activity.runOnUiThread(new ShowUnityTask(unityController));
    }
}
