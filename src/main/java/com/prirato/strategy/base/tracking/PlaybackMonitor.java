/*
 * Lazily created singleton that joins foreground state, playback and device volume. As the
 * ForegroundTracker listener, it starts the shared PlaybackController when the app is in the
 * foreground and pauses it in the background. As the AudioMonitor's PlaybackListener, it stores
 * each volume and forwards it to every focused view tracker. startMonitoring must run before start
 * or stop, because audioMonitor stays null until then. ViewabilityRegistry calls start when the
 * first focused view is added and stop when the last is removed.
 */
package com.prirato.strategy.base.tracking;

import android.content.Context;
import android.os.Handler;

import com.prirato.strategy.base.volume.AudioMonitor;
import com.prirato.strategy.base.volume.MonitorConfig;
import com.prirato.strategy.base.volume.MonitorFactory;
import com.prirato.strategy.base.volume.MonitorOptions;
import com.prirato.strategy.base.volume.PlaybackListener;
import com.prirato.strategy.base.session.ViewTracker;
import com.prirato.strategy.base.playback.PlaybackController;

import java.util.Collection;

/**
 * Tracks the device volume and reports it to the focused view trackers.
 * <p>
 * The volume is observed using the {@link AudioMonitor}.
 */
public class PlaybackMonitor implements PlaybackListener, ForegroundTracker.ForegroundListener {

  public static PlaybackMonitor instance;

  public final MonitorFactory monitorFactory;
  public final MonitorConfig monitorConfig;

  public ViewabilityRegistry viewRegistry;

  public AudioMonitor audioMonitor;
  public float volume = 0;

  public PlaybackMonitor(MonitorFactory monitorFactory, MonitorConfig monitorConfig) {
    this.monitorFactory = monitorFactory;
    this.monitorConfig = monitorConfig;
  }

  /**
   * @return Monitor instance.
   */
  public static PlaybackMonitor getInstance() {
    // The first call builds the monitor with a default config and factory, and later calls return
    // that same object.
    if (instance == null) {
      MonitorConfig monitorConfig = new MonitorConfig();
      MonitorFactory monitorFactory = new MonitorFactory();
      instance = new PlaybackMonitor(monitorFactory, monitorConfig);
    }

    return instance;
  }

  public void start() {

    // The listener is set before the tracker starts, so later foreground flips reach
    // onForegroundChanged.
    ForegroundTracker.getInstance().setListener(this);
    ForegroundTracker.getInstance().start();

    PlaybackController.getInstance().start();

    audioMonitor.start();
  }

  public void stop() {

    PlaybackController.getInstance().stop();

    // The tracker's stop also clears its listener, so no further onForegroundChanged calls arrive
    // after this.
    ForegroundTracker.getInstance().stop();
    audioMonitor.stop();
  }

  @Override
  public void setVolume(float deviceVolume) {

    // The volume is stored even when no view is focused, so getVolume always returns the last
    // reported level.
    this.volume = deviceVolume;

    final Collection<ViewTracker> focusedViews = getViewRegistry().getFocusedViews();

    for (ViewTracker focusedView : focusedViews) {

      focusedView.getStatePublisher().notifyVolume(deviceVolume);
    }
  }

  @Override
  public void onForegroundChanged(boolean inForeground) {

    if (inForeground) {
      PlaybackController.getInstance().start();
    }
    else {
      PlaybackController.getInstance().pause();
    }
  }

  public void startMonitoring(final Context context) {

    final MonitorOptions options = monitorConfig.createOptions();

    // new Handler() binds to the calling thread's Looper, so this must be called from a thread
    // that has one. Calling it again replaces the previous monitor without stopping it.
    audioMonitor = monitorFactory.createMonitor(new Handler(), context, options, this);
  }

  public float getVolume() {
    return volume;
  }

  public final ViewabilityRegistry getViewRegistry() {
    // Resolved once and cached for later calls.
    if (viewRegistry == null) {
      viewRegistry = ViewabilityRegistry.getInstance();
    }
    return viewRegistry;
  }
}
