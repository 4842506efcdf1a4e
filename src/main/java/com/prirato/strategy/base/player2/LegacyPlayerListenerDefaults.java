/*
 * Empty static bodies for the callbacks of ExoPlayer's Player.EventListener, including its
 * deprecated forms, each taking the listener as _this followed by the callback's own arguments. No
 * body reads an argument or keeps state, so routing a callback here has the same effect as
 * ignoring it, and call order does not matter.
 */
package com.prirato.strategy.base.player2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

public final class LegacyPlayerListenerDefaults {
  /**
   * reason is limited to Player.TimelineChangeReason constants; neither it nor the timeline is
   * read.
   */
  public static /* default */ void $default$onTimelineChanged(
          com.google.android.exoplayer2.Player.EventListener _this, Timeline timeline,
          @Player.TimelineChangeReason int reason) {}

  /**
   * Deprecated overload that also carries a manifest Object; timeline and manifest may both be
   * null, and neither is read.
   */
  @Deprecated
  public static /* default */ void $default$onTimelineChanged(
          com.google.android.exoplayer2.Player.EventListener _this, @Nullable Timeline timeline,
          @Nullable Object manifest, @Player.TimelineChangeReason int reason) {}

  /**
   * Both _this and mediaItem are marked Nullable, so callers may pass null for either; the body
   * reads neither.
   */
  public static /* default */ void $default$onMediaItemTransition(
          @Nullable Player.EventListener _this, @Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {}


  /**
   * Receives the track groups together with the selections made from them; both are ignored.
   */
  public static /* default */ void $default$onTracksChanged(
          com.google.android.exoplayer2.Player.EventListener _this, TrackGroupArray trackGroups,
          TrackSelectionArray trackSelections) {}

  public static /* default */ void $default$onIsLoadingChanged(
          com.google.android.exoplayer2.Player.EventListener _this, boolean isLoading) {}

  /**
   * Deprecated form carrying the same boolean as onIsLoadingChanged above, with the same empty
   * body.
   */
  @Deprecated
  public static /* default */ void $default$onLoadingChanged(com.google.android.exoplayer2.Player.EventListener _this, boolean isLoading) {}

  public static /* default */ void $default$onAvailableCommandsChanged(
          com.google.android.exoplayer2.Player.EventListener _this, Player.Commands availableCommands) {}

  /**
   * Deprecated combined form; onPlaybackStateChanged and onPlayWhenReadyChanged below take the
   * same two values separately.
   */
  @Deprecated
  public static /* default */ void $default$onPlayerStateChanged(
          com.google.android.exoplayer2.Player.EventListener _this, boolean playWhenReady,
          @Player.State int playbackState) {}

  public static /* default */ void $default$onPlaybackStateChanged(com.google.android.exoplayer2.Player.EventListener _this, @Player.State int state) {}

  /**
   * playWhenReady comes with a Player.PlayWhenReadyChangeReason constant explaining the change;
   * both are ignored.
   */
  public static /* default */ void $default$onPlayWhenReadyChanged(
          com.google.android.exoplayer2.Player.EventListener _this, boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {}

  public static /* default */ void $default$onPlaybackSuppressionReasonChanged(
          com.google.android.exoplayer2.Player.EventListener _this, @Player.PlaybackSuppressionReason int playbackSuppressionReason) {}

  public static /* default */ void $default$onIsPlayingChanged(
          com.google.android.exoplayer2.Player.EventListener _this, boolean isPlaying) {}

  public static /* default */ void $default$onRepeatModeChanged(
          com.google.android.exoplayer2.Player.EventListener _this, @Player.RepeatMode int repeatMode) {}

  public static /* default */ void $default$onShuffleModeEnabledChanged(
          com.google.android.exoplayer2.Player.EventListener _this, boolean shuffleModeEnabled) {}

  public static /* default */ void $default$onPlayerError(com.google.android.exoplayer2.Player.EventListener _this, ExoPlaybackException error) {}

  /**
   * Overload with old and new PositionInfo; the deprecated overload below carries only the reason.
   */
  public static /* default */ void $default$onPositionDiscontinuity(Player.EventListener _this,
                                                           Player.PositionInfo oldPosition,
                                                           Player.PositionInfo newPosition, @Player.DiscontinuityReason int reason) {
  }


  @Deprecated
  public static /* default */ void $default$onPositionDiscontinuity(com.google.android.exoplayer2.Player.EventListener _this, int reason) {}

  public static /* default */ void $default$onMediaMetadataChanged(
          com.google.android.exoplayer2.Player.EventListener _this, MediaMetadata mediaMetadata) {}

  public static /* default */ void $default$onPlaybackParametersChanged(
          com.google.android.exoplayer2.Player.EventListener _this, PlaybackParameters playbackParameters) {}

  /**
   * Deprecated callback with no arguments beyond the listener.
   */
  @Deprecated
  public static /* default */ void $default$onSeekProcessed(com.google.android.exoplayer2.Player.EventListener _this) {}

  /**
   * Receives the Player and the Events raised together; this body does not call the single-event
   * bodies in this class.
   */
  public static /* default */ void $default$onEvents(
          com.google.android.exoplayer2.Player.EventListener _this, Player player, Player.Events events) {}

  /**
   * metadataList is a raw List, so no element type is checked.
   */
  public static /* default */ void $default$onStaticMetadataChanged(
          com.google.android.exoplayer2.Player.EventListener _this, List metadataList) {}
}
