package com.prirato.strategy.base.downloader;

/**
 * A listener of app downloads' state (DownloadStateHelper registers it).
 */
public interface DownloadListener extends DownloadEvents.Callback {
}
