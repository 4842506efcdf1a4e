/*
 * An immutable pair of flags. Because the constructor is private, instances come only from All()
 * or AllBuilder(), and both set all to true, so isAll is always true and only hasCustomViews
 * varies. NativeAdLayout.getInteractiveViewList reads hasCustomViews to decide whether its slots
 * join the clickable views.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

/**
 * Which part of a native ad's view takes clicks: the whole view, optionally with the app's own views.
 */
public class InteractiveArea {
    private final boolean all;
    private final boolean customViews;

    private InteractiveArea(boolean all, boolean customViews) {
        this.all = all;
        this.customViews = customViews;
    }

    public static InteractiveArea All() {
        return new InteractiveArea(true, false);
    }

    public static AllBuilder AllBuilder() {
        return new AllBuilder();
    }

    public boolean isAll() {
        return all;
    }

    public boolean hasCustomViews() {
        return customViews;
    }

    public static class AllBuilder {
        private boolean customViews;

        public AllBuilder addCustomView() {
            customViews = true;
            return this;
        }

        public InteractiveArea build() {
            return new InteractiveArea(true, customViews);
        }
    }
}
