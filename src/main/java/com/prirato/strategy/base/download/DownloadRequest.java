/*
 * Performs one blocking HTTP download through a fetcher, either resuming at a byte offset with a
 * Range request or rewriting the file from its start, and reports start, progress and outcome to a
 * listener. The response code decides where the bytes land: a 206 writes at the requested offset,
 * a 200 writes from zero. The task's cancelled flag is polled between buffers, and a failure
 * reaches the caller as a DownloadResult only after the listener has been told false.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.download3.DownloadConfig;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.net.Fetcher;
import com.prirato.strategy.base.storage.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * One HTTP download of a URL into a file. With ranged set it asks for the bytes from start +
 * complete to end (end -1: to the end) and writes them at that offset; otherwise the whole body is
 * written from the start of the file, which is emptied first unless append is set.
 */
public class DownloadRequest {
    public final String url;
    public final FileHandle file;
    public final boolean ranged;
    public final boolean append;
    public final long start;
    public final long end;
    public final long complete;

    public DownloadRequest(String url, FileHandle file, boolean ranged, boolean append, long start, long end, long complete) {
        this.url = url;
        this.file = file;
        this.ranged = ranged;
        this.append = append;
        this.start = start;
        this.end = end;
        this.complete = complete;
    }

    /**
     * Downloads on the calling thread. Stops (onResult false, no exception) once the task is
     * cancelled; a refused request or a broken transfer gives onResult false and a DownloadResult.
     */
    public void execute(String label, String info, Fetcher fetcher, DownloadConfig task, DownloadListener listener) throws DownloadResult {
        // This is the resume point: start 0 with complete 4096 gives offset 4096, so a range is
        // requested even when ranged is false.
        long offset = start + complete;
        Fetcher.Request request = fetcher.createRequest(url);
        if (ranged || offset > 0) {
            request.setRange(offset, end);
        }
        try {
            Fetcher.Response response = fetcher.fetch(request);
            int code = response.getResponseCode();
            if (code != 200 && code != 206) {
                response.openStream().close();
                listener.onResult(url, false);
                throw new DownloadResult(DownloadResult.HTTP_ERROR);
            }
            // Only a 206 means the server honoured the range; a 200 sends the whole body, so
            // counting restarts at 0 and the body is written from the file's start.
            boolean partial = code == 206;
            long done = partial ? offset : 0;
            // The fallback assumes the body is the rest of the file: offset 1000 with a 500-byte
            // 206 body gives 1500 when no total can be read from Content-Range.
            long total = totalLength(response.getHeader("Content-Range"), done + response.getContentLength());
            listener.onStart(url, total, done);
            byte[] buffer = new byte[8192];
            try (InputStream in = response.openStream(); RandomAccessFile out = new RandomAccessFile(file.getPath(), "rw")) {
                // On a 200 without append the old contents are cut, so a shorter body leaves no
                // stale tail; the seek then places a 206 body at its offset.
                if (!partial && !append) {
                    out.setLength(0);
                }
                out.seek(done);
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Cancellation is checked only after a read returns data, so a blocked read is
                    // not interrupted; the return leaves the partial file in place and throws
                    // nothing.
                    if (task != null && task.isCancelled()) {
                        listener.onResult(url, false);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgress(url, done, total);
                }
            }
            listener.onResult(url, true);
        } catch (IOException e) {
            listener.onResult(url, false);
            throw new DownloadResult(DownloadResult.IO_ERROR, e);
        }
    }

    /** The whole length from "bytes a-b/total", else fallback. */
    public static long totalLength(String contentRange, long fallback) {
        if (contentRange != null) {
            // For "bytes 0-499/1500" the text after the last slash gives 1500; a total of "*"
            // fails to parse and falls back, and a header with no slash is parsed whole.
            int slash = contentRange.lastIndexOf('/');
            try {
                return Long.parseLong(contentRange.substring(slash + 1).trim());
            } catch (Exception ignored) {
            }
        }
        return fallback;
    }

    public interface DownloadListener {
        void onStart(String url, long totalLength, long completed);

        void onProgress(String url, long completed, long totalLength);

        void onResult(String url, boolean result);
    }
}
