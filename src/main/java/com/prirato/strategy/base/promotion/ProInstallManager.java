/*
 * Removes the install promotion's notification by its fixed id.
 */
package com.prirato.strategy.base.promotion;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The install promotion's notification (id NOTIFICATION_ID).
 */
public class ProInstallManager {
    public static final int NOTIFICATION_ID = 0x7072;

    public static void cancelNotification(Context context) {
        // getSystemService may return null, and then nothing is cancelled. Cancelling an id that
        // is not showing does nothing.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
