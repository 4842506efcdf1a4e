/*
 * Holds the mutable state a download task carries between a store's queue, its worker thread and
 * the listeners. The fields are public and are written directly by the stores and by subclasses.
 */
package com.prirato.strategy.base.download3;

import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.task.MediaType;

/**
 * One download task of a task store: its key, the file it downloads into, its media type and ad
 * id (the URL it is fetched from), how often it was retried and whether it was cancelled.
 */
public abstract class DownloadConfig {
    public String key;
    public FileHandle file;
    public boolean cancelled;
    public MediaType mediaType;
    public String adId;
    public int retryCount;
    /**
     * Stays -1 until a request's onStart callback stores the reported total.
     */
    public long originLength = -1;
    public Exception lastError;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FileHandle getFile() {
        return file;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getAdId() {
        return adId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getName() {
        return getKey();
    }

    /** The whole content's length as the server gave it; -1 before the download starts. */
    public long getOriginLength() {
        return originLength;
    }

    public String getContentId(String url) {
        return toKey(url);
    }

    public String toKey(String adId) {
        // The key is the decimal hash of the ad id, so equal ids give equal keys, and a null id
        // throws NullPointerException.
        return String.valueOf(adId.hashCode());
    }

    public boolean values() {
        return false;
    }

    public void recordError(Exception e) {
        // Only the latest error is kept.
        lastError = e;
    }
}
