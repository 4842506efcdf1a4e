package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here). The engine runs a task on
 * its render thread; with no renderer here, the task is queued on the main looper, in the order given.
 */
public class Cocos2dxHelper {
    private static final Handler sEngineHandler = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        sEngineHandler.post(runnable);
    }
}
