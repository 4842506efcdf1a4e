/*
 * Callers register the three listeners, then drive playback through initialize, setDisplay,
 * startPlay, pause, resume, stop and release. The size listener reports sizes, the progress
 * listener reports duration, position and buffering, and the event listener reports start, pause,
 * stop, completion and errors.
 */
package com.prirato.strategy.base.video;

import android.view.TextureView;

/**
 * A player for video creatives (player/ExoPlayerWrapper is the one the code has): it plays a source
 * from a start position and tells its listeners about progress, playback events and the video size.
 */
public interface VideoPlayer {

    interface ProgressListener {
        void onDurationChanged(int duration);

        void onProgress(int position);

        /**
         * The percentage of the source buffered so far.
         */
        void onBufferUpdate(int percent);
    }

    interface PlayerEventListener {
        void onStarted();

        void onPaused();

        void onStopped();

        void onCompleted();

        /**
         * Gives both a readable message and the cause.
         */
        void onError(String message, Throwable throwable);
    }

    interface SizeListener {
        void onSizeChanged(int width, int height, int videoWidth, int videoHeight);
    }

    void setSizeListener(SizeListener listener);

    void setProgressListener(ProgressListener listener);

    void setEventListener(PlayerEventListener listener);

    void initialize();

    void release();

    void setVolume(int value);

    /**
     * Starts the source at url from startPos; getCurrentPosition and onProgress report positions
     * in the same units.
     */
    void startPlay(String url, int startPos);

    void setPlayWhenReady(boolean ready);

    void stop();

    void pause();

    void resume();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    boolean isEnded();

    void setDisplay(TextureView textureView);
}
