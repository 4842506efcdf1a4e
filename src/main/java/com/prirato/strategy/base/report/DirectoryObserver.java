/*
 * Builds a WatchEvent for each file finished or moved into the folder and passes it to
 * DownloadWatcher.dispatch. Dispatch then calls onEvent(WatchEvent) on every observer. Each
 * observer keeps only the events whose dir matches its own path.
 */
package com.prirato.strategy.base.report;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches one download folder: a file written to the end or moved into it becomes a WatchEvent
 * that DownloadWatcher hands to every observer and to PathRegistry.
 */
public class DirectoryObserver extends FileObserver {
    public final Context context;
    public final String path;
    /** The last event in this folder. */
    public WatchEvent lastEvent;

    public DirectoryObserver(Context context, String path) {
        // Only completed writes and moves in are reported, so a file still being written raises no
        // event.
        super(path, CLOSE_WRITE | MOVED_TO);
        this.context = context;
        this.path = path;
    }

    @Override
    public void onEvent(int event, String name) {
        // Events without a name concern the folder itself and are ignored.
        if (name != null) {
            DownloadWatcher.getInstance().dispatch(new WatchEvent(path, name, event));
        }
    }

    /**
     * Receives events of all folders, so the path check keeps lastEvent to this folder's own.
     */
    public void onEvent(WatchEvent event) {
        if (path.equals(event.dir)) {
            lastEvent = event;
        }
    }

    public static class WatchEvent {
        public final String dir;
        public final String name;
        public final int type;

        public WatchEvent(String dir, String name, int type) {
            this.dir = dir;
            this.name = name;
            this.type = type;
        }

        public File getFile() {
            return new File(dir, name);
        }
    }
}
