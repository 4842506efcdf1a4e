/*
 * Connects one part's download callbacks to an optional outer listener, keeps the SegmentRange's
 * completed count current and wakes threads waiting on this object's monitor. url and contentId
 * are public fields that MultiPartTask reads when it builds its request.
 */
package com.prirato.strategy.base.download6;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.download.DownloadRequest;
import com.prirato.strategy.base.task.SegmentRange;

public class ProgressDispatcher {
    public String url;
    public String contentId;
    public DownloadRequest.DownloadListener listener;
    public SegmentRange info;

    public ProgressDispatcher(SegmentRange info1) {
        info = info1;
    }

    /**
     * notifyAll requires holding this object's monitor, which is why the method is synchronized.
     */
    public final synchronized void wakeWaiters() {
        try {
            notifyAll();
        } catch (Exception ignored) {
        }
    }

    public void notifyStart(String url, long totalLength, long completed) {
        wakeWaiters();
        if (listener != null) {
            listener.onStart(url, totalLength, completed);
        }
    }

    public void notifyResult(String str, boolean result) {
        Assertions.assertTrue(TextUtils.equals(url, str));
        wakeWaiters();
        if (listener != null) {
            listener.onResult(str, result);
        }
    }

    /**
     * Unlike start and result, progress updates do not wake waiting threads.
     */
    public void notifyProgress(String url, long completed, long totalLength) {
        Assertions.assertTrue(TextUtils.equals(this.url, url));
        info.setComplete(completed);

        if (listener != null) {
            listener.onProgress(url, completed, totalLength);
        }
    }

    /**
     * The range is inclusive: start 0 and end 99 count as complete only once complete reaches 100.
     */
    public boolean isComplete() {
        return info.getEnd() - info.getStart() + 1 == info.getComplete();
    }
}
