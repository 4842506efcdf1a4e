/*
 * A single shared holder for the application context that the embed ad reports use.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;

/**
 * Where the TorneRel ads SDK meets the embed reports: keeps the application context that EmbedImpl's ad
 * reports (reportAdShow, reportAdClick, reportAdImpression, ...) are sent with. The ads SDK hands its
 * events on through SdkCore's event callbacks, but nothing in the code says which of its events goes
 * to which of these reports, so none is mapped here.
 */
public class TorneRelHelper {
    public static final TorneRelHelper INSTANCE = new TorneRelHelper();
    /**
     * Stays null until init runs.
     */
    public Context context;

    public void init(Context context) {
        // The application context is stored rather than the one passed in, so an Activity is not
        // retained.
        this.context = context.getApplicationContext();
    }
}
