/*
 * Keeps a weak map from each watched view to its thresholds. Adding a view hooks one pre-draw
 * listener onto its root's ViewTreeObserver. Each draw or add posts a single delayed check unless
 * one is already pending. That check sorts every view still in the map into a visible list and an
 * invisible list and gives both to the listener, even when nothing has changed. The checks run on
 * the main looper and the fields are not synchronized.
 */
package com.prirato.strategy.base.visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches views and tells its listener which of them are visible enough (a minimum share of the
 * view's area, or a minimum number of visible pixels) and which are not. It checks after each draw
 * of a watched view's window, at most every 100 ms, on the main looper.
 */
public class VisibilityTracker {

    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    /**
     * Returns true once at least minTimeViewed ms of uptime have passed since startTime. For
     * example, start 1000, now 1600 and minimum 500 gives true.
     */
    public static class ViewTimeChecker {
        public boolean hasRequiredTimeElapsed(long startTime, int minTimeViewed) {
            return SystemClock.uptimeMillis() - startTime >= minTimeViewed;
        }
    }

    static class TrackingInfo {
        int minPercentageViewed;
        /**
         * When this is positive, the pixel rule replaces the percentage rule.
         */
        Integer minVisiblePx;
    }

    /**
     * Weak keys let views that are no longer referenced drop out of the map without removeView.
     */
    final Map<View, TrackingInfo> trackedViews = new WeakHashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Rect is reused by every isVisible call, so visibility checks must not overlap.
     */
    final Rect clipRect = new Rect();
    final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the check, so a draw during or after the check can
            // schedule the next one.
            checkScheduled = false;
            checkVisibility();
        }
    };
    final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleVisibilityCheck();
            // Returning true lets the draw go ahead; the listener only observes.
            return true;
        }
    };
    /**
     * Each root observer is registered once and listed here so destroy can detach the listener
     * from it.
     */
    final List<ViewTreeObserver> observers = new ArrayList<>();
    VisibilityListener listener;
    boolean checkScheduled;

    public VisibilityTracker(Context context) {
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void addView(View view, int minPercentageViewed, Integer minVisiblePx) {
        TrackingInfo info = trackedViews.get(view);
        if (info == null) {
            info = new TrackingInfo();
            trackedViews.put(view, info);
        }
        // Adding a view again only replaces its thresholds.
        info.minPercentageViewed = minPercentageViewed;
        info.minVisiblePx = minVisiblePx;
        ViewTreeObserver observer = view.getRootView().getViewTreeObserver();
        // The contains check keeps the same listener from being added twice to one observer. A
        // dead observer is not hooked.
        if (observer.isAlive() && !observers.contains(observer)) {
            observer.addOnPreDrawListener(preDrawListener);
            observers.add(observer);
        }
        scheduleVisibilityCheck();
    }

    public void removeView(View view) {
        trackedViews.remove(view);
    }

    public void clear() {
        trackedViews.clear();
        // Cancels the pending check but keeps the pre-draw hooks. The next draw therefore
        // schedules a check, which reports two empty lists.
        handler.removeCallbacks(checkRunnable);
        checkScheduled = false;
    }

    public void destroy() {
        clear();
        for (ViewTreeObserver observer : observers) {
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
        }
        observers.clear();
        // After destroy, checks that still run reach no listener.
        listener = null;
    }

    void scheduleVisibilityCheck() {
        // Throttles checks: any number of draws within 100 ms lead to one check.
        if (checkScheduled) {
            return;
        }
        checkScheduled = true;
        handler.postDelayed(checkRunnable, 100);
    }

    void checkVisibility() {
        List<View> visible = new ArrayList<>();
        List<View> invisible = new ArrayList<>();
        // Entries whose views have been collected no longer appear, so they are in neither list.
        for (Map.Entry<View, TrackingInfo> entry : trackedViews.entrySet()) {
            if (isVisible(entry.getKey(), entry.getValue())) {
                visible.add(entry.getKey());
            } else {
                invisible.add(entry.getKey());
            }
        }
        if (listener != null) {
            listener.onVisibilityChanged(visible, invisible);
        }
    }

    boolean isVisible(View view, TrackingInfo info) {
        // Hidden, detached or zero-sized views fail before any area is measured.
        if (view == null || !view.isShown() || view.getParent() == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        // Returns false when no part of the view is on screen.
        if (!view.getGlobalVisibleRect(clipRect)) {
            return false;
        }
        // Uses long so large areas cannot overflow int.
        long visibleArea = (long) clipRect.width() * clipRect.height();
        if (info.minVisiblePx != null && info.minVisiblePx > 0) {
            // Example: minVisiblePx 1000 with 40x30 = 1200 visible pixels counts as visible.
            return visibleArea >= info.minVisiblePx;
        }
        long totalArea = (long) view.getWidth() * view.getHeight();
        // Compares by cross-multiplying whole numbers. Example: a 200x100 view with 200x60 visible
        // and a 50% minimum gives 12000*100 = 1,200,000 >= 50*20000 = 1,000,000, so it is visible.
        // A minimum of 0 passes any view with an on-screen rect.
        return visibleArea * 100 >= (long) info.minPercentageViewed * totalArea;
    }
}
