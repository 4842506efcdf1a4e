package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Calls the game's JS function with one string argument, on the engine's thread. */
    public static void toJSFunC(final String function, final String argument) {
        final String js = function + "(\"" + argument + "\");";
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
