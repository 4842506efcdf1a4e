/*
 * Records which image key each ImageView is waiting for, so a late result can be checked against
 * the view's latest request. Also posts display tasks to the main looper.
 */
package com.prirato.strategy.base.mb;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The display side of the image engine: the image key each image view waits for (a view reused
 * for another image shows only the last one asked), and the main thread, where display tasks go
 * that have no handler of their own.
 */
public class ImageEngine {
    /**
     * Weak keys let an ImageView that is otherwise unreachable drop out of the map even if
     * cancelDisplayTask is never called.
     */
    public final Map<ImageView, String> loadingKeys = new WeakHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void prepareDisplayTask(ImageView view, String imageKey) {
        // A second call for the same view replaces the earlier key, so only the most recent
        // request still matches.
        loadingKeys.put(view, imageKey);
    }

    public synchronized String getLoadingKey(ImageView view) {
        return loadingKeys.get(view);
    }

    public synchronized void cancelDisplayTask(ImageView view) {
        loadingKeys.remove(view);
    }

    public void execute(Runnable task) {
        mainHandler.post(task);
    }
}
