// Stand-in for the Lebian SDK (in-app update delivery; not on a public registry, its update server
// is not rebuilt): queryUpdate answers at once that there is no update (0).
package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;

public class LebianSdk {
    public static final int NO_UPDATE = 0;
    public static boolean privacyChecked;

    public static void setPrivacyChecked(Application application, Context context) {
        privacyChecked = true;
    }

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String extra) {
        if (callback != null) {
            callback.onUpdateResult(NO_UPDATE);
        }
    }
}
