/*
 * Two constants name who a source works for, and a helper reads the host app's label from the
 * package manager.
 */
package com.prirato.strategy.base.device;

import android.content.Context;

/**
 * Whose events and ids a source works for: the host app, or the TorneRel ads SDK (each keeps its own
 * event store).
 */
public enum ContextInfo {
    App,
    TorneRel_Ads_Sdk;

    /** The host app's name, as the ads SDK's event reports carry it. */
    public static String getHostApp(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Falls back to the package name when loadLabel gives null.
        return label == null ? context.getPackageName() : label.toString();
    }
}
