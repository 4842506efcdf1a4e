/*
 * Records an ad impression once its view has stayed visible long enough. VisibilityTracker reports
 * views turning visible or hidden; a visible tracked view goes into pendingViews with a start
 * time, and a hidden one is dropped. A check on the main-thread Handler runs 250 ms later and
 * keeps repeating while views are pending. When ViewTimeChecker says an item's minimum time has
 * passed, the impression is recorded and the view is untracked.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.visibility.VisibilityTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewabilityTracker {
    @NonNull
    public final Map<View, ImpressionItem> trackedViews;
    @NonNull
    public final Map<View, TimestampedValue<ImpressionItem>> pendingViews;
    @NonNull
    public final VisibilityTracker.ViewTimeChecker calculator;
    @NonNull
    public final VisibilityTracker scroller;
    @NonNull
    public final Handler handler;
    @NonNull
    public final VisibilityChecker checkRunnable;

    public class VisibilityChecker implements Runnable {
        @NonNull
        public final ArrayList<View> removals = new ArrayList<>();

        @Override
        public void run() {
            // Views are gathered in removals and removed after the loop, because removeView
            // changes pendingViews and would break this iteration.
            for (Map.Entry entry : pendingViews.entrySet()) {
                View view = (View) entry.getKey();
                TimestampedValue timestampedValue = (TimestampedValue) entry.getValue();
                VisibilityTracker.ViewTimeChecker timeChecker = calculator;
                long timestamp = timestampedValue.timestamp;
                ImpressionItem impression = (ImpressionItem) timestampedValue.value;
                // Setting the recorded flag makes a later trackView with the same item return
                // early.
                if (timeChecker.hasRequiredTimeElapsed(timestamp, impression.getMinTimeViewed())) {
                    ((ImpressionItem) timestampedValue.value).recordImpression(view);
                    ((ImpressionItem) timestampedValue.value).setImpressionRecorded();
                    removals.add(view);
                }
            }
            Iterator iterator = removals.iterator();
            while (iterator.hasNext()) {
                removeView((View) iterator.next());
            }
            removals.clear();
            // Polling continues only while views are pending; otherwise it waits for the next
            // visibility change.
            if (!pendingViews.isEmpty()) {
                scheduleCheck();
            }
        }
    }

    public ViewabilityTracker(@NonNull Context context) {
        // Weak-keyed maps let views be garbage-collected without an explicit removeView.
        this(new WeakHashMap(), new WeakHashMap(), new VisibilityTracker.ViewTimeChecker(), new VisibilityTracker(context), new Handler(Looper.getMainLooper()));
    }

    public ViewabilityTracker(@NonNull Map<View, ImpressionItem> trackedViews, @NonNull Map<View, TimestampedValue<ImpressionItem>> pendingViews, @NonNull VisibilityTracker.ViewTimeChecker calculator, @NonNull VisibilityTracker visibilityTracker, @NonNull Handler handler) {
        this.trackedViews = trackedViews;
        this.pendingViews = pendingViews;
        this.calculator = calculator;
        scroller = visibilityTracker;
        scroller.setListener(new VisibilityTracker.VisibilityListener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> list, @NonNull List<View> list2) {
                for (View view : list) {
                    ImpressionItem impression = (ImpressionItem) ViewabilityTracker.this.trackedViews.get(view);
                    // A visible view with no tracked impression is dropped from the visibility
                    // tracker too.
                    if (impression == null) {
                        removeView(view);
                    } else {
                        TimestampedValue timestampedValue = (TimestampedValue) ViewabilityTracker.this.pendingViews.get(view);
                        // An existing entry keeps its start time unless the impression changed;
                        // example: visible at 1000 and reported again at 1100 keeps 1000.
                        if (timestampedValue == null || !impression.equals(timestampedValue.value)) {
                            ViewabilityTracker.this.pendingViews.put(view, new TimestampedValue<>(impression));
                        }
                    }
                }
                // Hidden views lose their start time, so the minimum time restarts when they next
                // appear.
                Iterator it = list2.iterator();
                while (it.hasNext()) {
                    ViewabilityTracker.this.pendingViews.remove((View) it.next());
                }
                scheduleCheck();
            }
        });
        this.handler = handler;
        checkRunnable = new VisibilityChecker();
    }

    public void stop() {
        clear();
        scroller.destroy();
    }

    public void removeView(View view) {
        trackedViews.remove(view);
        removePendingView(view);
        scroller.removeView(view);
    }

    public void trackView(View view, @NonNull ImpressionItem impression) {
        // Identity check: the same object is a no-op, while a different object replaces the old
        // entry. An already recorded impression leaves the view untracked.
        if (trackedViews.get(view) == impression) {
            return;
        }
        removeView(view);
        if (impression.isImpressionRecorded()) {
            return;
        }
        trackedViews.put(view, impression);
        scroller.addView(view, impression.getMinPercentageViewed(), impression.getMinVisiblePx());
    }

    /**
     * At most one check is queued at a time, 250 ms ahead.
     */
    public void scheduleCheck() {
        // The check goes as a what=0 message, so hasMessages(0) and removeMessages(0) see it.
        if (!handler.hasMessages(0)) {
            handler.sendMessageDelayed(Message.obtain(handler, checkRunnable), 250L);
        }
    }

    public final void removePendingView(View view) {
        pendingViews.remove(view);
    }

    public void clear() {
        trackedViews.clear();
        pendingViews.clear();
        scroller.clear();
        // Drops any queued check, so no check runs after clear until scheduleCheck is called
        // again.
        handler.removeMessages(0);
    }
}
