/*
 * No-op static counterparts of the DownloadManager.Listener callbacks. Each takes the listener
 * first, followed by that callback's own parameters. Every body is empty, so a listener that
 * delegates a callback here gets do-nothing behaviour without writing its own empty method.
 */
package com.prirato.strategy.base.download5;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListenerDefaults {

  public static void $default$onInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {

  }

  public static void $default$onWaitingForRequirementsChanged(
    DownloadManager.Listener listener, DownloadManager downloadManager, boolean waitingForRequirements) {

  }

  /**
   * Both download, which may be null, and finalException are ignored.
   */
  public static void $default$onDownloadChanged(
    DownloadManager.Listener listener,
    DownloadManager downloadManager,
    @Nullable Download download,
    Exception finalException) {

  }

  public static void $default$onDownloadRemoved(
    DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {

  }

  public static void $default$onIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {

  }

  /**
   * The requirements object and the requirementsStatus flags are ignored, like every argument in
   * this class.
   */
  public static void $default$onRequirementsStateChanged(DownloadManager.Listener listener,
                                                DownloadManager downloadManager, Requirements requirements, int requirementsStatus) {

  }

  public static void $default$onDownloadsPausedChanged(DownloadManager.Listener listener,
                                              DownloadManager downloadManager, boolean downloadsPaused) {

  }

}
