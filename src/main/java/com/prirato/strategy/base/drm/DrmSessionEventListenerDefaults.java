/*
 * Gives static counterparts of the DrmSessionEventListener callbacks, each taking the listener, a
 * window index and a media period id, plus the error or state where the callback has one. Every
 * method body is empty, so calling any of them has no effect and leaves the listener untouched.
 */
package com.prirato.strategy.base.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public final class DrmSessionEventListenerDefaults {

  public static void onDrmKeysLoaded(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public static void onDrmSessionManagerError(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception ex) {

  }

  public static void onDrmKeysRestored(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public static void onDrmKeysRemoved(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public static void onDrmSessionReleased(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  /**
   * This deprecated overload, without the state argument, does nothing, as does the newer overload
   * below that takes the session state.
   */
  @Deprecated
  public static void onDrmSessionAcquired(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public static void onDrmSessionAcquired(DrmSessionEventListener drmSessionEventListener, @Nullable int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {

  }
}
