/*
 * Fans download engine events out to any number of listeners held in one static list of weak
 * references. Each constructor call adds its listener to that list and makes sure one engine
 * listener is installed for the whole process. That engine listener turns engine callbacks into
 * calls on the shared stateListener, which walks the list, forwards to live listeners and drops
 * cleared references. Static helpers pass cancel, pause, status and record queries straight to the
 * engine by URL.
 */
package com.prirato.strategy.base.download7;

import android.text.TextUtils;

import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.downloader.DownloadEvents;
import com.prirato.strategy.base.downloader.DownloadListener;
import com.prirato.strategy.base.downloader.DownloadRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A DownloadStateListener manager.
 */
public class DownloadStateHelper {
    
    /**
     * This instance's own reference object, the same one placed in the shared list, so unregister
     * can find it again by identity.
     */
    public WeakReference<DownloadListener> listenerRef;
    /**
     * Shared by all instances; weak references let a registered listener be garbage collected, and
     * cleared entries are removed lazily the next time an event is dispatched.
     */
    public static final List<WeakReference<DownloadListener>> listeners = new ArrayList<WeakReference<DownloadListener>>();

    /**
     * Read and set only inside the class lock in registerCallbacks, so the engine listener is
     * added at most once.
     */
    private static boolean callbacksRegistered;

    /**
     * 取消下载
     *
     * @param url 下载链接
     */
    public static void cancelDownload(String url) {
        DownloadEngine.cancel(url);
    }

    /**
     * 暂停下载
     *
     * @param url 下载链接
     */
    public static void pauseDownload(String url) {
        DownloadEngine.pause(url);
    }

    /**
     * 获取下载状态
     *
     * @param url 下载链接
     * @return 下载状态
     */
    public static int getDownloadStatus(String url) {
        // A null or empty URL yields -1 without asking the engine; any other value is whatever
        // status the engine reports.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        return DownloadEngine.getStatus(url);
    }

    /**
     * @return the listeners
     */
    public static List getListeners() {
        // Returns the live shared list itself, so callers that modify it change what every
        // dispatch sees.
        return listeners;
    }

    /**
     * Clear all listeners.
     */
    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Construct, and register the listener.
     * @param listener the listener be registered.
     */
    public DownloadStateHelper(DownloadListener listener) {
        // The reference is created even for a null listener, but only a non-null one is added, so
        // unregister on such an instance finds nothing to remove.
        this.listenerRef = new WeakReference<DownloadListener>(listener);
        if (listener != null) {
            listeners.add(listenerRef);
        }
        // The engine listener is added only once across all instances, so events are forwarded
        // once.
        registerCallbacks();
    }

    /**
     * Get download record.
     */
    public DownloadRecord getRecord(final String url) {
        return DownloadEngine.getRecord(url);
    }

    /**
     * Shared by every instance; the single engine listener forwards here, so one engine
     * event reaches each registered listener once.
     */
    public static DownloadEvents.Callback stateListener = new DownloadEvents.Callback() {
        @Override
        public void onStart(DownloadRecord r) {
            Logger2.debug("DownloadStateHelper", "onStart() called with: record = [" + r + "]");
            // Each callback follows the same pass: forward to every listener still reachable and
            // remove a cleared reference in place through the iterator, which ArrayList allows
            // during iteration.
            Iterator<WeakReference<DownloadListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadListener> ref = iterator.next();
                if (ref.get() != null) {
                    ref.get().onStart(r);
                } else {
                    iterator.remove();
                }
            }
        }
 
        @Override
        public void onPause(String url) {
            Logger2.debug("DownloadStateHelper", "onPause() called with: url = [" + url + "]");
            Iterator<WeakReference<DownloadListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadListener> ref = iterator.next();
                if (ref.get() != null) {
                    ref.get().onPause(url);
                } else {
                    iterator.remove();
                }
            }
        }

        @Override
        public void onProgress(String url, long downloadedBytes, long totalBytes) {
            Iterator<WeakReference<DownloadListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadListener> ref = iterator.next();
                if (ref.get() != null) {
                    ref.get().onProgress(url, downloadedBytes, totalBytes);
                } else {
                    iterator.remove();
                }
            }
        }

        @Override
        public void onFinish(String url, boolean success, String reason) {
            // Completion and failure both arrive here, told apart by success; a failure carries
            // the engine's error text as reason, and a completion passes null.
            Iterator<WeakReference<DownloadListener>> iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadListener> ref = iterator.next();
                if (ref.get() != null) {
                    ref.get().onFinish(url, success, reason);
                } else {
                    iterator.remove();
                }
            }
        }
    };

    /**
     * Clean DownloadListener.
     */
    public void unregister() {
        if (listeners == null) {
            return;
        }
        // WeakReference does not override equals, so contains and remove match only this exact
        // reference object and never another instance's wrapper around the same listener. Clearing
        // listenerRef afterwards makes a second call a no-op, because the list holds no null
        // entry.
        if (listeners.contains(listenerRef)) {
            listeners.remove(listenerRef);
            listenerRef = null;
        }
    }

    /**
     * Registers, once, a download engine listener that forwards events to the registered listeners.
     */
    public final void registerCallbacks() {
        // The check and the flag update share one lock so that concurrent constructors cannot both
        // pass. The flag is set before addListener runs, outside the lock.
        synchronized (DownloadStateHelper.class) {
            if (callbacksRegistered) {
                return;
            }
            callbacksRegistered = true;
        }
        DownloadEngine.addListener(new DownloadEngine.Listener() {
            @Override
            public void onPause(String downloadId, String sessionId, long previousDownloadSize) {
                // Engine callbacks are reduced to URL-keyed events; the session id and response
                // codes are not passed on.
                stateListener.onPause(downloadId);
            }

            @Override
            public void onProgress(String downloadId, String sessionId, long downloadSize, long totalSize) {
                stateListener.onProgress(downloadId, downloadSize, totalSize);
            }

            @Override
            public void onComplete(String downloadId, String sessionId, String filePath, long responseCode) {
                stateListener.onFinish(downloadId, true, null);
            }

            @Override
            public void onFail(String downloadId, String sessionId, String error, long responseCode, String params) {
                stateListener.onFinish(downloadId, false, error);
            }

            @Override
            public void onCancel(String downloadId, String sessionId) {

            }

            @Override
            public void onStart(String downloadId, String sessionId, long downloadBytes, long totalBytes) {
                // The engine start callback carries no record, so one is built here from the byte
                // counts. The status is read from the engine at this moment, and the download id
                // is used as the record's URL.
                DownloadRecord r = new DownloadRecord();
                r.setStatus(DownloadEngine.getStatus(downloadId));
                r.setTotalBytes(totalBytes);
                r.setDownloadedBytes(downloadBytes);
                r.setUrl(downloadId);
                stateListener.onStart(r);
            }
        });
    }
}
