/*
 * Runs one part of a multi-part download. It builds a DownloadRequest for the byte range held by
 * its ProgressDispatcher and executes it through a Fetcher shared by all instances, forwarding
 * start, progress and result callbacks to the dispatcher. Every run, successful or failed, counts
 * down the shared latch once, so a thread awaiting it learns when all parts have ended. A failure
 * is recorded on the shared DownloadConfig, which is then marked cancelled. The work happens in
 * run(); doWork is empty.
 */
package com.prirato.strategy.base.download6;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.download.DownloadRequest;
import com.prirato.strategy.base.download3.DownloadConfig;
import com.prirato.strategy.base.net.Fetcher;
import com.prirato.strategy.base.net.ThreadPoolScheduler;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats3.ErrorReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

public class MultiPartTask extends Task2 {
    /**
     * Static, so it is shared by every task; the first getScheduler call creates it with that
     * task's timeouts, and timeouts passed to later tasks do not change it.
     */
    public static Fetcher sharedScheduler;
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    public final Object lock = new Object();
    public int threadId;
    public ProgressDispatcher listener;
    /**
     * Shared with the other parts of the same download; this task counts it down exactly once, in
     * run's finally block.
     */
    public CountDownLatch doneLatch;
    public DownloadConfig config;

    /**
     * The two timeout arguments replace the 30000 defaults and are used only if this task is the
     * one that creates sharedScheduler.
     */
    public MultiPartTask(int tid, DownloadConfig downloadConfig, ProgressDispatcher progressListener, CountDownLatch countDownLatch, int connTimeout, int readTimeout){
        super("multipart");
        threadId = tid;
        listener = progressListener;
        doneLatch = countDownLatch;
        config = downloadConfig;
        connectTimeout = connTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public void doWork() {
    }

    /**
     * If building the request throws and retries are configured, construction is attempted once
     * more with the same arguments; with no retries the exception goes to the caller.
     */
    public final DownloadRequest createRequest() throws IOException {
        try {
            // Start, end and completed count come from the dispatcher's SegmentRange, which
            // notifyProgress keeps updated, so a request built later reflects the progress
            // recorded so far.
            return new DownloadRequest(listener.url,
                    FileHandle.forContentId(listener.contentId),
                    true,
                    true,
                    listener.info.getStart(),
                    listener.info.getEnd(),
                    listener.info.getComplete());
        } catch (Exception exception) {
            if (com.prirato.strategy.base.download2.DownloadConfig.getRetryCount(0) <= 0) {
                throw exception;
            }
            return new DownloadRequest(listener.url,
                    FileHandle.forContentId(listener.contentId),
                    true,
                    true,
                    listener.info.getStart(),
                    listener.info.getEnd(),
                    listener.info.getComplete());
        }
    }

    /**
     * Creates the shared scheduler lazily on first use, with this task's timeouts; later calls
     * return the stored instance.
     */
    public final Fetcher getScheduler() {
        if (sharedScheduler == null) {
            synchronized (lock) {
                if (sharedScheduler == null) {
                    sharedScheduler = new ThreadPoolScheduler(connectTimeout, readTimeout);
                }
            }
        }
        return sharedScheduler;
    }

    @Override
    public void run() {
        try {
            DownloadRequest request = createRequest();
            // The label is built from the config name, e.g. a config named "video" gives
            // "Download_Multi_video".
            String label = "Download_Multi_" + config.getName();
            String info = "";
            request.execute(label, info, getScheduler(), config, new DownloadRequest.DownloadListener() {
                @Override
                public void onResult(String str, boolean result) {
                    Logger2.debug("MultiPartDownload", "onResult threadId : " + threadId + " succeeded : " + result + " url : " + str);
                    listener.notifyResult(str, result);
                }

                @Override
                public void onProgress(String url, long completed, long totalLength) {
                    Logger2.debug("MultiPartDownload", "onProgress threadId : " + threadId + " length : " + totalLength + " completed : " + completed);
                    listener.notifyProgress(url, completed, totalLength);
                }

                @Override
                public void onStart(String url, long totalLength, long completed) {
                    // The dispatcher is notified first; if the reported total length differs from
                    // the config's original length, the url, both lengths, start offset and
                    // content id go to ErrorReporter, and any failure while reporting is ignored
                    // so the logging below still runs.
                    Assertions.assertTrue(totalLength == config.getOriginLength());

                    listener.notifyStart(url, totalLength, completed);
                    if (totalLength != config.getOriginLength()) {
                        try {
                            HashMap<String, String> params = new LinkedHashMap<>();
                            params.put("url", url);
                            params.put("origin_length", String.valueOf(config.getOriginLength()));
                            params.put("content_length", String.valueOf(totalLength));
                            params.put("start", String.valueOf(completed));
                            params.put("contentId", config.getContentId(url));
                            ErrorReporter.report(params);
                        } catch (Exception ignored) {

                        }
                    }
                    Logger2.debug("MultiPartDownload", "onStart threadId : " + threadId + " url : " + url);
                    Logger2.debug("MultiPartDownload", "onStart threadId : " + threadId + " length : " + totalLength + " start : " + completed);
                }
            });
        } catch (Exception e) {
            // Any exception from building or executing the request is stored on the shared config,
            // which is then marked cancelled; the exception is not rethrown.
            config.recordError(e);
            config.setCancelled(true);
            Logger2.debugWithTrace("MultiPartDownloadThread", "", e);
        } finally {
            // In finally so that a failed part still releases a thread waiting on the latch.
            doneLatch.countDown();
        }
    }
}
