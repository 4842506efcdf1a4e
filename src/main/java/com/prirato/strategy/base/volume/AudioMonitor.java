/*
 * Observes the system settings URI and everything under it. On start and on each change it
 * computes the stream's volume divided by its maximum for the configured stream. It calls the
 * listener only when that fraction differs from the last one sent. lastVolume starts at -1, so the
 * first report always goes out. Change callbacks arrive through the handler given to the
 * constructor.
 */
package com.prirato.strategy.base.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system settings (where the stream volumes are kept) while started, and tells the
 * listener the stream's volume as a share of its maximum: once on start, then on each change.
 */
public class AudioMonitor extends ContentObserver {
    public final Context context;
    public final AudioManager audioManager;
    public final MonitorOptions options;
    public final PlaybackListener listener;
    public float lastVolume = -1f;

    public AudioMonitor(Handler handler, Context context, MonitorOptions options, PlaybackListener listener) {
        super(handler);
        // Keeps the application context, so the monitor holds no activity.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.options = options;
        this.listener = listener;
    }

    public void start() {
        // Reports before registering, so the listener gets the current volume at once.
        report();
        // With descendants set to true, unrelated settings changes also call report; the
        // lastVolume comparison filters them out.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop() {
        // lastVolume is not reset, so after a restart the first report fires only if the volume
        // has changed.
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        report();
    }

    public void report() {
        int max = audioManager.getStreamMaxVolume(options.streamType);
        // A maximum of 0 or less gives 0 instead of a division. Example: volume 5 of a maximum of
        // 15 gives about 0.333.
        float volume = max <= 0 ? 0f : (float) audioManager.getStreamVolume(options.streamType) / max;
        if (volume != lastVolume) {
            lastVolume = volume;
            listener.setVolume(volume);
        }
    }
}
