/*
 * Holds a layout resource name and an optional InteractiveArea, and turns them into a
 * NativeAdLayout only once a Context is given, by looking the name up among the app package's
 * layout resources.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;

/**
 * A native layout named by its layout resource's name (as a game engine hands it over).
 */
public class UnityNativeAdLayout {
    private final String layoutName;
    private InteractiveArea interactiveArea;

    public UnityNativeAdLayout(String layoutName) {
        this.layoutName = layoutName;
    }

    public UnityNativeAdLayout setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
        return this;
    }

    /**
     * Null when the app has no layout of that name.
     */
    public NativeAdLayout toNativeAdLayout(Context context) {
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        // getIdentifier returns 0 when no resource matches, for example for a misspelled name, so
        // 0 means not found.
        if (layoutId == 0) {
            return null;
        }
        NativeAdLayout layout = NativeAdLayout.Builder().setLayoutIdWithDefaultViewId(layoutId).build();
        layout.setInteractiveArea(interactiveArea);
        return layout;
    }

    @Override
    public String toString() {
        return "UnityNativeAdLayout{" + layoutName + "}";
    }
}
