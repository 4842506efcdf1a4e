/*
 * Singleton holding two lists of view trackers. Tracked views receive foreground updates from
 * ForegroundTracker. Focused views receive volume updates from PlaybackMonitor and also control
 * whether it runs: it starts when the focused list goes from empty to non-empty and stops when it
 * becomes empty again. The getters return read-only wrappers over the live lists, so they reflect
 * later changes.
 */
package com.prirato.strategy.base.tracking;

import com.prirato.strategy.base.session.ViewTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ViewabilityRegistry {

  public static ViewabilityRegistry instance = new ViewabilityRegistry();

  public final ArrayList<ViewTracker> trackedViews;
  public final ArrayList<ViewTracker> focusedViews;

  public ViewabilityRegistry() {
    trackedViews = new ArrayList<>();
    focusedViews = new ArrayList<>();
  }

  public static ViewabilityRegistry getInstance() {
    return instance;
  }

  public Collection<ViewTracker> getTrackedViews() {
    return Collections.unmodifiableCollection(trackedViews);
  }

  public void addTrackedView(ViewTracker viewTracker) {
    // No duplicate check is made, so the same tracker added twice is notified twice.
    trackedViews.add(viewTracker);
  }

  public Collection<ViewTracker> getFocusedViews() {
    return Collections.unmodifiableCollection(focusedViews);
  }

  /**
   * This adds to the focused list only. A tracker that should also get foreground updates needs a
   * separate addTrackedView call.
   */
  public void addFocusedView(ViewTracker viewTracker) {
    boolean hadFocusedViews = hasFocusedViews();

    focusedViews.add(viewTracker);

    if (hadFocusedViews == false) {
      PlaybackMonitor.getInstance().start();
    }
  }

  public void removeView(ViewTracker viewTracker) {
    boolean hadFocusedViews = hasFocusedViews();

    trackedViews.remove(viewTracker);
    // ArrayList.remove drops only the first occurrence, so a tracker added twice stays in the list
    // after one removeView.
    focusedViews.remove(viewTracker);

    // Stops the monitor only on the transition to empty. Removing an unknown tracker, or removing
    // one while others stay focused, leaves the monitor running.
    if (hadFocusedViews == true && hasFocusedViews() == false) {
      PlaybackMonitor.getInstance().stop();
    }
  }

  public boolean hasFocusedViews() {
    return (focusedViews.size() > 0);
  }
}
