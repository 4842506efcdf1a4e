package san.by;

import android.content.Context;

/**
 * Obfuscated hooks ad4.ActivityTracker calls at the app's first init ({@link #b}) and at its
 * exit ({@link #a}); nothing says their work, so they do none.
 */
public class toString {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
