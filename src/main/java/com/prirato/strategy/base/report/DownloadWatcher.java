/*
 * Watches download directories on external storage through DirectoryObserver instances held by a
 * process-wide singleton. Construction runs initWatchers, which hands a background task to
 * TaskExecutor. Its doWork chooses the most recently modified candidate directory from
 * PathRegistry. Its onError creates and starts observers for the standard Download folder and,
 * when different, for that chosen directory, then records both paths in PathRegistry.dirPair.
 * dispatch forwards an event to every registered observer and then to PathRegistry.
 */
package com.prirato.strategy.base.report;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.stats3.ErrorReporter;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DownloadWatcher {
    public static DownloadWatcher instance = null;

    /**
     * Filled only from the background task's onError, so it can be empty right after construction.
     */
    public List<DirectoryObserver> observers = new ArrayList<>();
    public static volatile boolean initialized;

    public DownloadWatcher() {
        Executors.newSingleThreadExecutor();
        initWatchers();
    }

    /**
     * Static accessor the anonymous task uses to reach the outer instance's list.
     */
    public static List getObservers(DownloadWatcher watcher) {
        return watcher.observers;
    }

    public static DownloadWatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadWatcher.class) {
                if (instance == null) {
                    instance = new DownloadWatcher();
                }
            }
        }
        return instance;
    }

    public void initWatchers() {

        // The flag is static, so watchers are set up once per process even if several
        // DownloadWatcher objects are built.
        if (initialized) {
            return;
        }
        initialized = true;

        TaskExecutor.getInstance().execute(new Task2() {
            public String externalRoot;
            public String downloadDir = "";

            @Override
            public void doWork() throws Exception {
                externalRoot = Environment.getExternalStorageDirectory().getPath();
                String[] paths = PathRegistry.candidatePaths;
                File maxFile = null;

                // Pick the most recently modified existing candidate directory
                for (String path : paths) {
                    File f = new File(Environment.getExternalStorageDirectory().getPath() + path);
                    // Strict > keeps the earlier candidate on a tie; with candidates modified at
                    // 100 and 200, the one at 200 is chosen.
                    if (f.exists() && (maxFile == null || f.lastModified() > maxFile.lastModified())) {
                        maxFile = f;
                    }
                }

                downloadDir = maxFile.getAbsolutePath();
                ErrorReporter.report();
            }

            @Override
            public void onError(Exception e) {

                String defaultPath = externalRoot + "/Download";
                DirectoryObserver mDefaultDownloadObserver = new DirectoryObserver(AppGlobals.getContext(), defaultPath);
                mDefaultDownloadObserver.startWatching();
                getObservers(DownloadWatcher.this).add(mDefaultDownloadObserver);

                // The second observer is skipped when the chosen directory is empty or equals the
                // default Download path, so one folder never gets two observers; dirPair then
                // holds an empty second entry.
                if (!TextUtils.isEmpty(downloadDir) && !defaultPath.equals(downloadDir)) {
                    DirectoryObserver mDownloadObserver = new DirectoryObserver(AppGlobals.getContext(), downloadDir);
                    mDownloadObserver.startWatching();
                    getObservers(DownloadWatcher.this).add(mDownloadObserver);
                    PathRegistry.dirPair = new Pair<>(defaultPath, downloadDir);
                } else {
                    PathRegistry.dirPair = new Pair<String, String>(defaultPath, "");
                }

            }
        });
    }

    /**
     * Observers are notified in registration order, before PathRegistry, on the caller's thread.
     */
    public void dispatch(DirectoryObserver.WatchEvent event) {
        for (DirectoryObserver observer : observers) {
            observer.onEvent(event);
        }
        PathRegistry.notifyObservers(AppGlobals.getContext(), event);
    }
}
