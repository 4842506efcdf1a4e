/*
 * Places an overlay view over an activity's content root, lined up with the Unity player. The
 * constructor adds the view hidden, measures the player's top on screen, and registers a root-view
 * layout listener that rebuilds the layout whenever the root's bounds change while the overlay is
 * shown. buildLayoutParams turns width, height, position and dp offsets into FrameLayout params
 * whose gravity and margins keep clear of the display cutout; the position and offset setters
 * update those fields and call applyLayoutParams. Most view work goes through runOnUiThread, and
 * the hidden flag, flipped by showOverlay and hideOverlay, gates every relayout.
 */
package com.prirato.strategy.base.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.prirato.strategy.base.adapter2.LayoutUtil;
import com.tornerel.ads.core.api.ad.UnityAdPosition;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;

/**
 * This class allows to show an Overlay on top of Unity Content.
 * Unity 的浮层
 */
public class UnityOverlay {

    public Activity activity;
    public ViewGroup contentContainer;
    public View overlayView;
    /**
     * Kept so release can remove the same listener instance from the root view.
     */
    public View.OnLayoutChangeListener layoutListener;

    /**
     * Horizontal size in px.
     */
    public int width;
    /**
     * Vertical size in px.
     */
    public int height;


    /**
     * Horizontal offset in dp.
     */
    public int offsetX;
    /**
     * Vertical offset in dp.
     */
    public int offsetY;
    /**
     * UnityAdPosition
     */
    public int position = -1;

    /**
     * If set, the overlay is hidden and layout updates are skipped.
     */
    public boolean hidden;

    /**
     * Top of the Unity player on screen in px; it is added to the top margin only in the default
     * -1 position, and stays 0 when no player is found.
     */
    public int unityTopOffset;

    public UnityOverlay(final Activity activity, final View overlayView) {

        this.activity = activity;
        // Everything except storing the activity goes through runOnUiThread, so off the UI thread
        // contentContainer and layoutListener stay unset until this runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UnityOverlay.this.overlayView = overlayView;

                offsetX = 0;
                offsetY = 0;

                // The overlay starts hidden, so the layout listener does nothing until
                // showOverlay.
                hidden = true;
                position = -1;

                UnityOverlay.this.overlayView.setVisibility(View.GONE);

                contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);

                // Find the UnityPlayer view to offset the overlay by its top position
                int childCount = contentContainer.getChildCount();
                View unityPlayer = null;
                // The player is matched by class name; the first match wins.
                for (int i = 0; i < childCount; i++) {
                    View child = contentContainer.getChildAt(i);
                    if (child.getClass().getName().equals("com.unity3d.player.UnityPlayer")) {
                        unityPlayer = child;
                        break;
                    }
                }

                if (null != unityPlayer) {
                    int[] location = new int[2];
                    try {
                        // getLocationOnScreen fills [x, y]; only y is used.
                        unityPlayer.getLocationOnScreen(location);
                        unityTopOffset = location[1];

                        LogUtil.d("UnityViewer", "UnityPlayer Location: [" + location[0] + ", " + location[1] + "]");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

                // The view is added while GONE, so a later showOverlay finds it attached and only
                // relayouts and makes it visible.
                contentContainer.addView(UnityOverlay.this.overlayView, buildLayoutParams());

                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Layout passes that leave the root's bounds unchanged are ignored.
                        boolean changed = left != oldLeft || right != oldRight || bottom != oldBottom || top != oldTop;
                        if (!changed) {
                            return;
                        }
                        //父布局发生了变化，更新动态设置的位置信息
                        if (!hidden) {
                            applyLayoutParams();
                        }
                    }
                };

                activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(layoutListener);

            }
        });

    }

    /**
     * Only changes visibility; it does not clear hidden.
     */
    public final void showView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayView.setVisibility(View.VISIBLE);
            }
        });

    }

    public final FrameLayout.LayoutParams buildLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // A width or height of 0 or less keeps WRAP_CONTENT.
        if (width > 0) {
            params.width = width;
        }

        if (height > 0) {
            params.height = height;
        }
        LogUtil.d("UnityViewer", "getLayoutParams: " + UnityAdPosition.getDesc(position));
        params.gravity = LayoutUtil.toGravity(position);
        // Margins start from the cutout's safe insets; the right and bottom insets are always
        // applied.
        Insets safeInsets = computeSafeInsets();
        boolean isDefaultPosition = position == -1;
        int safeLeftMargin = safeInsets.left;
        int safeTopMargin = safeInsets.top;
        params.bottomMargin = safeInsets.bottom;
        params.rightMargin = safeInsets.right;
        // Default position: each dp offset is raised to at least its safe inset, and the top also
        // gains unityTopOffset; for example, if offsetY converts to 20 px, the safe top is 60 and
        // unityTopOffset is 24, the top margin is 60 + 24 = 84.
        if (isDefaultPosition) {
            int pxX = (int) LayoutUtil.dpToPx((float) offsetX);
            int pxY = (int) LayoutUtil.dpToPx((float) offsetY);
            pxX = pxX >= safeLeftMargin ? pxX : safeLeftMargin;
            pxY = pxY >= safeTopMargin ? pxY : safeTopMargin;
            params.leftMargin = pxX;
            params.topMargin = pxY + unityTopOffset;
        } else {
            // For any other position the top margin gets the safe inset only for 0, 2 and 3; the y
            // offset is added to the top margin for 0, 2, 3 and 6 and subtracted from the bottom
            // margin otherwise, and the x offset is added to the left margin for 0, 1, 2, 4 and 6
            // and subtracted from the right margin otherwise.
            params.leftMargin = safeLeftMargin;
            // top and left safe margin; positions are UnityAdPosition values
            if (position == 0
                    || position == 2
                    || position == 3) {
                params.topMargin = safeTopMargin;
            }
            if (position != 0 &&
                    position != 2 &&
                    position != 3 &&
                    position != 6) {
                params.bottomMargin -= ScreenUtil.dp2px(activity, offsetY);
            } else {
                params.topMargin += ScreenUtil.dp2px(activity, offsetY);
            }
            if (position == 0
                    || position == 1
                    || position == 2
                    || position == 4
                    || position == 6) {
                params.leftMargin += ScreenUtil.dp2px(activity, offsetX);
            } else {
                params.rightMargin -= ScreenUtil.dp2px(activity, offsetX);
            }
        }
        return params;
    }

    /**
     * Does nothing while hidden, so offset or position changes made while hidden only take effect
     * when showOverlay rebuilds the params.
     */
    public final void applyLayoutParams() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayView != null && !hidden) {
                    FrameLayout.LayoutParams params = buildLayoutParams();
                    overlayView.setLayoutParams(params);
                }

            }
        });

    }

    /**
     * All insets stay 0 below API 28 or when the window, root insets or cutout is missing.
     */
    public final Insets computeSafeInsets() {
        Insets safeInsets = new Insets();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = activity.getWindow();
            if (window == null) {
                return safeInsets;
            }
            final View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                return safeInsets;
            }
            android.view.DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return safeInsets;
            }
            safeInsets.top = displayCutout.getSafeInsetTop();
            safeInsets.left = displayCutout.getSafeInsetLeft();
            safeInsets.bottom = displayCutout.getSafeInsetBottom();
            safeInsets.right = displayCutout.getSafeInsetRight();
            LogUtil.d("UnityViewer", "Insets, top-" + safeInsets.top
                    + ", left-" + safeInsets.left + ", bottom-" + safeInsets.bottom
                    + ", right-" + safeInsets.right);
            return safeInsets;
        } else {
            return safeInsets;
        }
    }

    public void showOverlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // hidden is cleared first so that applyLayoutParams below is not skipped.
                hidden = false;

                // A view removed by hideOverlay or attachToActivity has no parent and is added
                // again with freshly built params.
                if (overlayView.getParent() == null) {
                    contentContainer.addView(overlayView, buildLayoutParams());
                    overlayView.setVisibility(View.VISIBLE);
                } else {
                    applyLayoutParams();
                    showView();
                }

            }
        });
    }

    /**
     * The view is also removed from the container, so the next showOverlay adds it back.
     */
    public void hideOverlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = true;
                overlayView.setVisibility(View.GONE);
                contentContainer.removeView(overlayView);
            }
        });
    }

    /**
     * Removing the view goes through runOnUiThread, but the layout listener is removed right away
     * on the calling thread.
     */
    public void release() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayView != null) {
                    ViewParent parent = overlayView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(overlayView);
                    }
                }
            }
        });

        activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(layoutListener);

    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Choosing a position resets both offsets to 0.
     */
    public void positionAt(final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityOverlay.this.position = position;
                offsetX = 0;
                offsetY = 0;
                applyLayoutParams();
            }
        });
    }

    public void attachToActivity(final Activity activity) {
        UnityOverlay.this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a different activity the view is taken out of the old content root and
                // contentContainer is switched, so showOverlay adds it to the new one.
                if (activity != UnityOverlay.this.activity) {
                    contentContainer.removeView(overlayView);
                    contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
                }
                showOverlay();
            }
        });
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Setting an offset forces the default -1 position, so the offsets are read as absolute dp
     * from the top-left.
     */
    public void setOffset(final int x, final int y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                position = -1;
                offsetX = x;
                offsetY = y;
                applyLayoutParams();
            }
        });
    }

    public void setPositionWithOffset(final int position, final int x, final int y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityOverlay.this.position = position;
                offsetX = x;
                offsetY = y;
                applyLayoutParams();
            }
        });
    }

    /**
     * Reflects the hidden flag, not the view's actual visibility.
     */
    public boolean isVisible() {
        return !hidden;
    }

    /**
     * Safe-area insets in px, all 0 unless computeSafeInsets finds a cutout.
     */
    public static class Insets {
        public int top = 0;
        public int bottom = 0;
        public int left = 0;
        public int right = 0;
    }
}
