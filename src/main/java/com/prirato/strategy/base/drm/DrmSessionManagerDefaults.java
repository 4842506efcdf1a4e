/*
 * Static versions of DrmSessionManager's prepare, release and preacquireSession, none of which
 * does any work.
 */
package com.prirato.strategy.base.drm;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionManagerDefaults {

  public static void prepare(DrmSessionManager drmSessionManager) {
  }

  public static void release(DrmSessionManager drmSessionManager) {
  }

  /**
   * Ignores every argument and returns the library's EMPTY reference, so a later release on it has
   * nothing to free.
   */
  public static DrmSessionManager.DrmSessionReference preacquireSession(
      DrmSessionManager drmSessionManager,
      @Nullable Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
    return DrmSessionManager.DrmSessionReference.EMPTY;
  }
}
