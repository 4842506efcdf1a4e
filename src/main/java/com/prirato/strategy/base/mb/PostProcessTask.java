/*
 * Applies the load options' post-processor to an already decoded bitmap and then schedules the
 * result for display. The task keeps the engine, bitmap, load info and handler it was built with.
 * When run, it wraps the processed bitmap in a DisplayBitmapTask and passes it to ImageDisplayer
 * together with the options' sync-loading flag and this handler.
 */
package com.prirato.strategy.base.mb;

import android.graphics.Bitmap;
import android.os.Handler;

import com.prirato.strategy.base.image.ImageAssist;
import com.prirato.strategy.base.rb.Logger2;

/**
 * Runs the post-processor on a bitmap and then hands the result over for display.
 */
public final class PostProcessTask implements Runnable {

    public final ImageEngine engine;
    public final Bitmap bitmap;
    public final LoadInfo loadInfo;
    public final Handler handler;

    public PostProcessTask(ImageEngine engine, Bitmap bitmap, LoadInfo loadInfo, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.loadInfo = loadInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger2.debug("PostProcess image before displaying [%s]", loadInfo.imageKey);
        // loadInfo.options must supply a post-processor, and the bitmap it returns is the one
        // displayed rather than the original.
        Bitmap processedBitmap = loadInfo.options.getPostProcessor().process(bitmap);
        DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(processedBitmap, loadInfo, engine, ImageAssist.Source.MEMORY_CACHE);
        ImageDisplayer.runTask(displayBitmapTask, loadInfo.options.isSyncLoading(), handler, engine);
    }
}
