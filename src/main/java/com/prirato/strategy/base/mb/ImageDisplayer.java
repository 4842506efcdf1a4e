/*
 * Chooses the thread a display task runs on. A true sync flag wins over any handler, and the
 * engine is used only when there is neither.
 */
package com.prirato.strategy.base.mb;

import android.os.Handler;

/** Runs a display task: on this thread for sync loading, else on the handler, else on the engine's main thread. */
public final class ImageDisplayer {

    public static void runTask(Runnable task, boolean sync, Handler handler, ImageEngine engine) {
        if (sync) {
            task.run();
        } else if (handler == null) {
            // With no handler and sync false, engine must be non-null; its execute posts the task
            // to the main looper.
            engine.execute(task);
        } else {
            handler.post(task);
        }
    }
}
