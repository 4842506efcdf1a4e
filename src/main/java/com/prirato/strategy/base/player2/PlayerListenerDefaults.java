/*
 * Empty static bodies for the callbacks of ExoPlayer's Player.Listener, one method per callback,
 * each taking the listener as _this followed by that callback's own arguments. No body reads its
 * arguments or touches shared state, so calling any of them ignores the event and call order does
 * not matter. Delegating a callback here has the same effect as leaving it unhandled, and none of
 * these bodies calls another.
 */
package com.prirato.strategy.base.player2;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public final class PlayerListenerDefaults {
  /**
   * Receives the Player.Commands now available; nothing is stored or checked.
   */
  public static /* default */ void $default$onAvailableCommandsChanged(
          com.google.android.exoplayer2.Player.Listener _this, Player.Commands availableCommands) {}

  /**
   * reason is limited to Player.TimelineChangeReason constants; neither it nor the timeline is
   * read.
   */
  public static /* default */ void $default$onTimelineChanged(
          com.google.android.exoplayer2.Player.Listener _this, Timeline timeline,
          @Player.TimelineChangeReason int reason) {}

  /**
   * Both _this and mediaItem are marked Nullable, so callers may pass null for either; the body
   * reads neither.
   */
  public static /* default */ void $default$onMediaItemTransition(@androidx.annotation.Nullable Player.Listener _this,
                                                        @androidx.annotation.Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {}

  /**
   * Receives the track groups together with the selections made from them; both are ignored.
   */
  public static /* default */ void $default$onTracksChanged(com.google.android.exoplayer2.Player.Listener _this, TrackGroupArray trackGroups,
                                                   TrackSelectionArray trackSelections) {}

  public static /* default */ void $default$onMediaMetadataChanged(
          com.google.android.exoplayer2.Player.Listener _this, MediaMetadata mediaMetadata) {}

  public static /* default */ void $default$onIsLoadingChanged(com.google.android.exoplayer2.Player.Listener _this, boolean isLoading) {}

  /**
   * state is limited to the Player.State IntDef; the value is ignored.
   */
  public static /* default */ void $default$onPlaybackStateChanged(com.google.android.exoplayer2.Player.Listener _this, @Player.State int state) {}

  /**
   * playWhenReady comes with a Player.PlayWhenReadyChangeReason constant explaining the change;
   * both are ignored.
   */
  public static /* default */ void $default$onPlayWhenReadyChanged(
          com.google.android.exoplayer2.Player.Listener _this, boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {}

  public static /* default */ void $default$onPlaybackSuppressionReasonChanged(com.google.android.exoplayer2.Player.Listener _this,
                                                                      @Player.PlaybackSuppressionReason int playbackSuppressionReason) {}

  public static /* default */ void $default$onIsPlayingChanged(com.google.android.exoplayer2.Player.Listener _this, boolean isPlaying) {}

  public static /* default */ void $default$onRepeatModeChanged(
          com.google.android.exoplayer2.Player.Listener _this, @Player.RepeatMode int repeatMode) {}

  public static /* default */ void $default$onShuffleModeEnabledChanged(com.google.android.exoplayer2.Player.Listener _this,
                                                               boolean shuffleModeEnabled) {}

  public static /* default */ void $default$onPlayerError(com.google.android.exoplayer2.Player.Listener _this, ExoPlaybackException error) {}

  /**
   * Receives old and new PositionInfo plus the reason; nothing is compared or stored.
   */
  public static /* default */ void $default$onPositionDiscontinuity(Player.Listener _this,
                                                           Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                                           @Player.DiscontinuityReason int reason) {
  }

  public static /* default */ void $default$onPlaybackParametersChanged(com.google.android.exoplayer2.Player.Listener _this,
                                                               PlaybackParameters playbackParameters) {}

  /**
   * Receives the Player and the Events raised together; this body does not call the single-event
   * bodies in this class.
   */
  public static /* default */ void $default$onEvents(com.google.android.exoplayer2.Player.Listener _this, Player player,
                                            Player.Events events) {}

  public static /* default */ void $default$onAudioSessionIdChanged(com.google.android.exoplayer2.Player.Listener _this, int audioSessionId) {}

  public static /* default */ void $default$onAudioAttributesChanged(
          com.google.android.exoplayer2.Player.Listener _this, AudioAttributes audioAttributes) {}

  /**
   * volume arrives as a float, unlike onDeviceVolumeChanged below, which takes an int and a muted
   * flag.
   */
  public static /* default */ void $default$onVolumeChanged(com.google.android.exoplayer2.Player.Listener _this, float volume) {}

  public static /* default */ void $default$onSkipSilenceEnabledChanged(
          com.google.android.exoplayer2.Player.Listener _this, boolean skipSilenceEnabled) {}

  public static /* default */ void $default$onDeviceInfoChanged(
          com.google.android.exoplayer2.Player.Listener _this, DeviceInfo deviceInfo) {}

  /**
   * Volume and muted come as separate arguments, so a muted device can still report a nonzero
   * volume; both are ignored.
   */
  public static /* default */ void $default$onDeviceVolumeChanged(
          com.google.android.exoplayer2.Player.Listener _this, int volume, boolean muted) {}

  public static /* default */ void $default$onVideoSizeChanged(com.google.android.exoplayer2.Player.Listener _this, VideoSize videoSize) {}

  /**
   * width and height are plain ints with no range check.
   */
  public static /* default */ void $default$onSurfaceSizeChanged(com.google.android.exoplayer2.Player.Listener _this, int width, int height) {}

  public static /* default */ void $default$onRenderedFirstFrame(com.google.android.exoplayer2.Player.Listener _this) {}

  /**
   * cues is a raw List, so no element type is checked.
   */
  public static /* default */ void $default$onCues(com.google.android.exoplayer2.Player.Listener _this, List cues) {}

  public static /* default */ void $default$onMetadata(com.google.android.exoplayer2.Player.Listener _this, Metadata metadata) {}

  /**
   * metadataList is also a raw List and is not read.
   */
  public static /* default */ void $default$onStaticMetadataChanged(
          com.google.android.exoplayer2.Player.Listener _this, List metadataList) {}
}
