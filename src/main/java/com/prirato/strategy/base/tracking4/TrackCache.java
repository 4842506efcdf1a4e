/*
 * Keeps tracking data as files in two directories under the app's files dir, nath_track_cache and
 * nath_event_cache, which the constructor creates if needed. getInstance makes one process-wide
 * instance on first use and also stores it in SdkHolder, so EventReporter can reach it. saveTrack
 * writes each string to its own new file in the track directory. deleteTrack and deleteEvent
 * remove a named file from one directory or the other. All three do their file work on a cached
 * thread pool, so callers do not wait and tasks may run at the same time.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.sdk.SdkHolder;
import com.prirato.strategy.base.util2.FileUtil;
import com.prirato.strategy.base.util2.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackCache {

    public Context context;
    public static TrackCache instance;

    public File trackDir;
    public File eventDir;
    /**
     * Cached thread pool: each task runs on an idle or newly made thread, so saves and deletes are
     * not ordered against each other.
     */
    public ExecutorService executor;
    /** The user id the cached events carry (EventReporter sets it once). */
    public volatile String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Makes both directories when they are absent, then starts the executor shared by all file
     * tasks.
     */
    public TrackCache(Context context) {
        this.context = context;

        String trackDirName = this.context.getFilesDir().getAbsolutePath() + File.separator + "nath_track_cache";
        trackDir = new File(trackDirName);
        if (!trackDir.exists()) {
            trackDir.mkdirs();
        }
        String eventDirName = this.context.getFilesDir().getAbsolutePath() + File.separator + "nath_event_cache";
        eventDir = new File(eventDirName);
        if (!eventDir.exists()) {
            eventDir.mkdirs();
        }

        executor = Executors.newCachedThreadPool();
    }

    public static File getTrackDir(TrackCache cache) {
        return cache.trackDir;
    }

    public static File getEventDir(TrackCache cache) {
        return cache.eventDir;
    }

    /**
     * Double-checked creation: the first context passed is the one kept, and later contexts are
     * ignored. The new instance is also put into SdkHolder.cache inside the lock.
     */
    public static TrackCache getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackCache.class) {
                if (instance == null) {
                    instance = new TrackCache(context);
                    SdkHolder.getInstance().cache = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Names one cached file. Only fileName is read, by deleteTrack and deleteEvent.
     */
    public static final class CacheEntry {
        public String fileName;
        public String altName;
    }

    /**
     * Builds the name from the prefix, the string's hashCode and the current time in milliseconds.
     * For example, hash 42 at time 1000 gives nath_track_42_1000. A negative hash puts a minus
     * sign in the name, and two equal strings saved in the same millisecond get the same name.
     */
    public static String buildFileName(String trackJson) {
        return "nath_track_" + String.valueOf(trackJson.hashCode())
                + "_" + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Null or empty strings are dropped before any task is queued.
     */
    public final void saveTrack(final String trackJson) {

        if (TextUtils.isEmpty(trackJson)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String trackFileName = buildFileName(trackJson);
                    Logger2.debug("TrackerCache", "the filename is " + trackFileName);
                    byte[] bytes = trackJson.getBytes();
                    FileOutputStream stream = null;
                    try {
                        // Opening with append false truncates the file, so a name collision
                        // replaces the earlier content rather than adding to it.
                        stream = new FileOutputStream(FileUtil.getOrCreateFile(trackDir, trackFileName), false);
                        stream.write(bytes);
                        stream.flush();
                    } catch (Exception | Error e) {
                        // write failures are ignored
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception | Error e) {
                                // ignored
                            }
                        }
                    }
                } catch (Exception | Error e ) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the executor. entry.fileName is resolved against trackDir, and a file that no longer
     * exists is skipped.
     */
    public final void deleteTrack(final CacheEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(trackDir, entry.fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like deleteTrack, but looks the name up in eventDir.
     */
    public final void deleteEvent(final CacheEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(eventDir, entry.fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
