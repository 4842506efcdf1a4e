/*
 * Mutable record of one app download's progress, kept as public fields with plain getters and
 * setters. A listener's onStart receives it, while the later events carry only the URL.
 */
package com.prirato.strategy.base.downloader;

/**
 * Where one app download stands: its URL, status (DownloadItem.TaskState code, -1 unknown) and bytes.
 */
public class DownloadRecord {
    public String url;
    /**
     * -1 means no state code is known yet.
     */
    public int status = -1;
    /**
     * Stays -1 until the download's full size is known, so any percentage must check it before
     * dividing.
     */
    public long totalBytes = -1;
    public long downloadedBytes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    @Override
    public String toString() {
        // A fresh record prints as "DownloadRecord[url=u, status=-1, 0/-1]".
        return "DownloadRecord[url=" + url + ", status=" + status + ", " + downloadedBytes + "/" + totalBytes + "]";
    }
}
