/*
 * Keeps the application context in a process-wide instance once init is called.
 */
package com.tornerel.ads.core.libs.download;

import android.content.Context;

/**
 * The ads SDK's download manager: set up once with the app context at SDK init.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A null context throws here; the application context is taken so that no activity stays
        // referenced.
        this.context = context.getApplicationContext();
    }
}
