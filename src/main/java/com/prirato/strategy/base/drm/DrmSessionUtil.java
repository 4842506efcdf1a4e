package com.prirato.strategy.base.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

/**
 * Swaps DRM session references: acquires the new session before releasing the old one.
 */
public final class DrmSessionUtil {

  public static void replaceSession(@Nullable DrmSession oldDrmSession,
      @Nullable DrmSession newDrmSession) {
    if (oldDrmSession == newDrmSession) {
      return;
    }
    if (newDrmSession != null) {
      newDrmSession.acquire(/* eventDispatcher= */ null);
    }
    if (oldDrmSession != null) {
      oldDrmSession.release(/* eventDispatcher= */ null);
    }
  }

  public static boolean playClearSamplesWithoutKeys(DrmSession cache) {
    return false;
  }
}
