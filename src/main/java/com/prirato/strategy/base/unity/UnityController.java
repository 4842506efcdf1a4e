/*
 * Manages one overlay container on an activity's content frame. The first show or move adds it
 * there at wrap-content size, and later calls reuse the same layout params. A position maps to a
 * FrameLayout gravity, and the offsets become left and top margins.
 */
package com.prirato.strategy.base.unity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.UnityAdPosition;

/**
 * Places a float entrance's container over the game's view: it is laid on the activity's content frame, shown,
 * hidden and moved to one of UnityAdPosition's places (offset by x and y) or, custom, to x and y from the top left.
 * Each call must run on the activity's UI thread (the tasks beside it do).
 */
public class UnityController {
    public final Activity activity;
    public final ViewGroup container;

    public UnityController(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Adds the container only while it has no parent. A container already in another parent is
     * left where it is, and the cast below then assumes that parent uses FrameLayout params.
     */
    private FrameLayout.LayoutParams attach() {
        if (container.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return (FrameLayout.LayoutParams) container.getLayoutParams();
    }

    public void show() {
        attach();
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // hide does not attach, so on a container that was never shown or moved it only changes
        // the visibility.
        container.setVisibility(View.GONE);
    }

    public void setPosition(int position, int x, int y) {
        FrameLayout.LayoutParams params = attach();
        params.gravity = toGravity(position);
        params.leftMargin = x;
        params.topMargin = y;
        // The params were edited in place, but setting them again requests a new layout so the
        // change shows.
        container.setLayoutParams(params);
    }

    /**
     * Any unmatched value, including one out of range, falls to the default below, so this mapping
     * never fails.
     */
    static int toGravity(int position) {
        switch (position) {
            case UnityAdPosition.POSITION_TOP_CENTER:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case UnityAdPosition.POSITION_BOTTOM_CENTER:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case UnityAdPosition.POSITION_TOP_RIGHT:
                return Gravity.TOP | Gravity.RIGHT;
            case UnityAdPosition.POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case UnityAdPosition.POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case UnityAdPosition.POSITION_CENTER:
                return Gravity.CENTER;
            default:
                // top left, and custom (placed by x and y alone)
                return Gravity.TOP | Gravity.LEFT;
        }
    }
}
