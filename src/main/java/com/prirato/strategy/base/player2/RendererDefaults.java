/*
 * Empty static body for Renderer.setPlaybackSpeed, taking the renderer as _this; it is declared to
 * throw ExoPlaybackException but returns without effect.
 */
package com.prirato.strategy.base.player2;

import com.google.android.exoplayer2.ExoPlaybackException;

public final class RendererDefaults {
  public static /* default */ void $default$setPlaybackSpeed(
          com.google.android.exoplayer2.Renderer _this, float currentPlaybackSpeed, float targetPlaybackSpeed)
          throws ExoPlaybackException {
  }
}
