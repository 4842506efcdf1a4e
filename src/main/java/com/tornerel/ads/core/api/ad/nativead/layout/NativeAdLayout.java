/*
 * Holds a layout resource id and an InteractiveArea. inflate creates the view and keeps it as
 * rootLayout, and every setter and getInteractiveViewList then searches that view by the fixed
 * slot ids. So inflate must run first: until then rootLayout is null and findViewById would throw.
 * Setters skip a missing slot, a slot of the wrong view type, and a null or empty value, which
 * leaves the layout's own placeholder in place.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirato.strategy.base.ad4.ImageLoader;
import com.tornerel.ads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad's layout: the layout resource the ad is rendered into and which part of it is clickable.
 * inflate builds the view; copy gives an uninflated twin, so one template can serve many ads.
 * A network that gives the ad's parts (not a ready view) fills the layout's slots, the views under the
 * SDK's default ids (tornerel_native_*); a slot the layout lacks is left out, and the media view then
 * goes into the root.
 */
public class NativeAdLayout {
    private final int layoutId;
    private InteractiveArea interactiveArea;
    /**
     * Set only by inflate, and each call replaces it, so this object tracks only its most recent
     * view.
     */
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
        // Builds a new object on each call, so every caller inflates its own root view.
        return Builder().setLayoutIdWithDefaultViewId(R.layout.tornerel_native_full_1).build();
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * The copy starts with rootLayout null and needs its own inflate; it shares the same
     * InteractiveArea object, which cannot change.
     */
    public NativeAdLayout copy() {
        return new NativeAdLayout(layoutId, interactiveArea);
    }

    public ViewGroup inflate(Context context) {
        // Inflated with no parent and attachToRoot false, so the caller decides where the view
        // goes; the cast needs the layout's root element to be a ViewGroup, or it throws
        // ClassCastException.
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

    public void setTitle(String title) {
        setText(R.id.tornerel_native_title, title);
    }

    public void setBody(String body) {
        setText(R.id.tornerel_native_body, body);
    }

    public void setCallToAction(String callToAction) {
        setText(R.id.tornerel_native_cta, callToAction);
    }

    /** Loads the icon's image from its URL into the icon slot. */
    public void setIcon(String iconUrl) {
        View icon = rootLayout.findViewById(R.id.tornerel_native_icon);
        // With no ImageView slot, or with a null or empty URL, the icon is left as it is;
        // otherwise ImageLoader fills it using the root's context.
        if (icon instanceof ImageView && iconUrl != null && !iconUrl.isEmpty()) {
            ImageLoader.getInstance().loadImage(rootLayout.getContext(), iconUrl, (ImageView) icon);
        }
    }

    public void setMediaView(View mediaView) {
        View media = rootLayout.findViewById(R.id.tornerel_native_media);
        // A ViewGroup media slot is emptied first, so repeated calls keep one media view; without
        // such a slot, each call appends to the root, and a mediaView that already has a parent
        // makes addView throw.
        if (media instanceof ViewGroup) {
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(mediaView);
        } else {
            rootLayout.addView(mediaView);
        }
    }

    /** The views that take the ad's clicks: the whole layout, and with custom views also each slot. */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>();
        // The root always comes first, so the whole layout takes clicks even without custom views.
        views.add(rootLayout);
        if (interactiveArea != null && interactiveArea.hasCustomViews()) {
            for (int id : new int[]{R.id.tornerel_native_icon, R.id.tornerel_native_title,
                    R.id.tornerel_native_body, R.id.tornerel_native_cta, R.id.tornerel_native_media}) {
                // Slots are added in this fixed order and absent ones are skipped; for example, a
                // layout with only a title and a call-to-action gives root, title, cta.
                View slot = rootLayout.findViewById(id);
                if (slot != null) {
                    views.add(slot);
                }
            }
        }
        return views;
    }

    private void setText(int id, String text) {
        View view = rootLayout.findViewById(id);
        if (view instanceof TextView && text != null && !text.isEmpty()) {
            ((TextView) view).setText(text);
        }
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
            // The area starts null, and getInteractiveViewList treats null as root only until
            // setInteractiveArea is called.
            return new NativeAdLayout(layoutId, null);
        }
    }
}
