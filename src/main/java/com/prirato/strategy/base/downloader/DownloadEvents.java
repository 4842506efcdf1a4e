/*
 * Callback interface for an app download's lifecycle: start with its record, pause, byte progress,
 * and a finish that reports success or failure by URL.
 */
package com.prirato.strategy.base.downloader;

/**
 * The app-download events as a listener of the download state hears them.
 */
public class DownloadEvents {
    public interface Callback {
        void onStart(DownloadRecord record);

        void onPause(String url);

        void onProgress(String url, long downloadedBytes, long totalBytes);

        /** reason: why it failed, null on success. */
        void onFinish(String url, boolean success, String reason);
    }
}
