/*
 * Empty static bodies for two ExoPlayer.AudioOffloadListener callbacks, each taking the listener
 * as _this plus the new boolean; calling either has no effect.
 */
package com.prirato.strategy.base.player2;

public final class AudioOffloadListenerDefaults {
  public static /* default */ void $default$onExperimentalSleepingForOffloadChanged(
          com.google.android.exoplayer2.ExoPlayer.AudioOffloadListener _this, boolean sleeping) {}

  public static /* default */ void $default$onExperimentalOffloadSchedulingEnabledChanged(
          com.google.android.exoplayer2.ExoPlayer.AudioOffloadListener _this, boolean offloadSchedulingEnabled) {}
}
