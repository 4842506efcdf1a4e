/*
 * Both hooks take a context and have empty bodies, so calling them has no effect.
 */
package san.by;

import android.content.Context;

/**
 * Hooks ad4.ActivityTracker calls at the app's first init ({@link #onInit}) and at its exit
 * ({@link #onExit}); nothing says their work, so they do none.
 */
public class AppLifecycleHooks {

    public static void onExit(Context context) {
    }

    public static void onInit(Context context) {
    }
}
