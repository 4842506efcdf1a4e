package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

/**
 * Stand-in for SafeDK's injected media-player bridge (no artifact on a registry): each call passes
 * straight through to the MediaPlayer call it wraps.
 */
public class LottieVideoBridge {
    public static void MediaPlayerStart(MediaPlayer player) {
        player.start();
    }

    public static void MediaPlayerStop(MediaPlayer player) {
        player.stop();
    }
}
