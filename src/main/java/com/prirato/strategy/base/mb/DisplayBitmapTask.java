/*
 * Puts a decoded bitmap into its target view only if the engine still maps that view to the same
 * image key. Because it touches the view, the task must run on the UI thread.
 */
package com.prirato.strategy.base.mb;

import android.graphics.Bitmap;

import com.prirato.strategy.base.image.ImageAssist;
import com.prirato.strategy.base.rb.Logger2;

/**
 * Shows a loaded bitmap in its view, unless the view has since been handed another image (then
 * the bitmap is dropped); the view is then no longer waiting.
 */
public final class DisplayBitmapTask implements Runnable {
    public final Bitmap bitmap;
    public final LoadInfo loadInfo;
    public final ImageEngine engine;
    public final ImageAssist.Source source;

    public DisplayBitmapTask(Bitmap bitmap, LoadInfo loadInfo, ImageEngine engine, ImageAssist.Source source) {
        this.bitmap = bitmap;
        this.loadInfo = loadInfo;
        this.engine = engine;
        this.source = source;
    }

    @Override
    public void run() {
        // A view reused for another image while this bitmap was loading carries a new key.
        // Comparing keys drops the stale result, so the view never shows the wrong image.
        if (!loadInfo.imageKey.equals(engine.getLoadingKey(loadInfo.imageView))) {
            Logger2.debug("View is reused for another image, task is cancelled [%s]", loadInfo.imageKey);
            return;
        }
        Logger2.debug("Display image in view (loaded from %s) [%s]", source, loadInfo.imageKey);
        loadInfo.imageView.setImageBitmap(bitmap);
        // Runs after the bitmap is set, so the engine stops treating the view as loading. The
        // early return above skips this, leaving the newer load's entry in place.
        engine.cancelDisplayTask(loadInfo.imageView);
    }
}
