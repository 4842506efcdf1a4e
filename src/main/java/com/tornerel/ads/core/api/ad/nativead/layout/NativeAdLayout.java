package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tornerel.ads.R;

/**
 * A native ad's layout: the layout resource the ad is rendered into and which part of it is clickable.
 * inflate builds the view; copy gives an uninflated twin, so one template can serve many ads.
 */
public class NativeAdLayout {
    private final int layoutId;
    private InteractiveArea interactiveArea;
    private ViewGroup rootLayout;

    private NativeAdLayout(int layoutId, InteractiveArea interactiveArea) {
        this.layoutId = layoutId;
        this.interactiveArea = interactiveArea;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * The SDK's own full-screen layout.
     */
    public static NativeAdLayout getFullLayout1() {
        return Builder().setLayoutIdWithDefaultViewId(R.layout.tornerel_native_full_1).build();
    }

    public int getLayoutId() {
        return layoutId;
    }

    public NativeAdLayout copy() {
        return new NativeAdLayout(layoutId, interactiveArea);
    }

    public ViewGroup inflate(Context context) {
        rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        return rootLayout;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    public void setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
    }

    public static class Builder {
        private int layoutId;

        /**
         * A layout whose views carry the SDK's default ids.
         */
        public Builder setLayoutIdWithDefaultViewId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public NativeAdLayout build() {
            return new NativeAdLayout(layoutId, null);
        }
    }
}
