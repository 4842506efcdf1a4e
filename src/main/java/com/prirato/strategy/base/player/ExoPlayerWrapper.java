/*
 * Wraps a SimpleExoPlayer behind the VideoPlayer interface and turns player callbacks into
 * listener calls posted to the main thread. initialize() must run first, since startPlay,
 * setVolume and the controls return early while player is null; it also starts a background
 * HandlerThread whose MessageHandler drives a repeating progress tick. Player state arrives
 * through the Player.Listener methods: READY posts the duration and a start event and starts the
 * tick, which posts the position to the main thread and re-queues itself every 500 ms. Errors
 * either replay the current URL or are reported and the player is dropped.
 */
package com.prirato.strategy.base.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoSize;
import com.prirato.strategy.base.download.SourceManager;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.video.VideoPlayer;

public class ExoPlayerWrapper implements Player.Listener, VideoPlayer {
    /**
     * The "what" code of the progress tick; scheduleMessage and cancelMessages key on it, so at
     * most one tick is pending.
     */
    private static final int MESSAGE_NEED_PROGRESS_UPDATE = 10;

    public static String logTag = "Ad.ExoPlayerWrapper";
    public Context appContext;
    public HandlerThread handlerThread;
    public MessageHandler messageHandler;
    public SimpleExoPlayer player;
    public VideoPlayer.ProgressListener progressListener;
    public VideoPlayer.PlayerEventListener eventListener;
    public VideoPlayer.SizeListener sizeListener;
    /**
     * The resolved path last handed to the player, not the caller's URL; restart() replays it.
     */
    public String currentUrl;
    public Handler mainHandler;
    /**
     * When true, startPlay calls play() right after prepare(); when false, the player's own play
     * state is left as it is.
     */
    public boolean playWhenReady;
    /**
     * Set true on STATE_ENDED and back to false on READY or BUFFERING; isEnded() only reads it.
     */
    public boolean ended;

    public ExoPlayerWrapper(Context context) {
        // Only the application context is kept, so the wrapper does not hold an Activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void setSizeListener(VideoPlayer.SizeListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setProgressListener(VideoPlayer.ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setEventListener(VideoPlayer.PlayerEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void initialize() {
        // Rebuilds the thread and both handlers if any is missing or the thread has died, for
        // example after release() quit it; the old thread is quit first so its looper does not
        // keep running.
        if (handlerThread == null || !handlerThread.isAlive() || messageHandler == null || mainHandler == null) {
            if (handlerThread != null) {
                handlerThread.quit();
            }
            handlerThread = new HandlerThread(logTag);
            handlerThread.start();
            messageHandler = new MessageHandler(handlerThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // A second call with a live player only refreshes the threading and never builds a second
        // player.
        if (player != null) {
            return;
        }
        Logger2.debug(logTag, "doCreatePlayer()");
        player = (new SimpleExoPlayer.Builder(appContext)).build();
        // With repeat off the item plays once and reaches STATE_ENDED, which sets ended and fires
        // onCompleted.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(this);
        player.addAnalyticsListener(new EventLogger(null));
    }

    @Override
    public void release() {
        try {
            // The tick is cancelled while the thread is still alive, since cancelMessages does
            // nothing once handlerThread is null.
            cancelMessages(MESSAGE_NEED_PROGRESS_UPDATE);
            if (player != null) {
                player.release();
                player = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
        } catch (Exception e) {
            Logger2.debug(logTag, "doReleasePlayer(): Release occure exception " + e.toString());
        }
    }

    public final void cancelMessages(int type) {
        // A no-op without a live handler thread, so it is harmless after release().
        if (messageHandler == null || (handlerThread == null || !handlerThread.isAlive())) {
            return;
        }
        messageHandler.removeMessages(type);
    }

    @Override
    public void setVolume(int value) {
        if (player == null) {
            return;
        }
        Logger2.debug(logTag, "setVolume(): Current volume = " + value);
        // Clamped to 0..100, then scaled to the player's 0.0 to 1.0 range: 150 becomes 100 and
        // 1.0f, 35 becomes 0.35f, -5 becomes 0 and 0.0f.
        int validVolume = value;
        if (value < 0) {
            validVolume = 0;
        } else if (value > 100) {
            validVolume = 100;
        }
        float volumeFloat = ((float) validVolume) * 0.01f;
        player.setVolume(volumeFloat);
    }

    public void play(String src) {
        startPlay(src, 0);
    }

    @Override
    public void startPlay(String url, int startPos) {
        // The path returned by SourceManager.resolvePath, not the input URL, is what gets
        // validated, stored and played.
        String videoPath = SourceManager.resolvePath(url);
        Logger2.debug(logTag, "startPlay(): " + startPos + ", " + videoPath);
        if (!validateSource(videoPath)) {
            return;
        }
        if (player == null) {
            Logger2.debug(logTag, "setDataSource(): No player.");
            return;
        }
        // Stored before prepare, so restart() can replay it even when preparation throws.
        currentUrl = videoPath;
        try {
            MediaItem item = MediaItem.fromUri(videoPath);
            player.setMediaItem(item);
            Logger2.debug(logTag, "prepare");
            player.prepare();
            Logger2.debug(logTag, "start play");
            if (playWhenReady) {
                player.play();
            }
        } catch (Exception e) {
            reportError("prepare_failed", e);
            Logger2.debug(logTag, "setDataSource(): Exception " + e.toString());
        }
    }

    @Override
    public void setPlayWhenReady(boolean ready) {
        playWhenReady = ready;
    }

    public void restart() {
        if (player == null) {
            Logger2.debug(logTag, "reStart(): No media data or no media player.");
            return;
        }
        // Playback is forced on and currentUrl is replayed through play(), which always starts at
        // position 0.
        playWhenReady = true;
        play(currentUrl);
    }

    @Override
    public void stop() {
        if (player == null) {
            Logger2.debug(logTag, "stopPlay(): No player.");
            return;
        }
        Logger2.debug(logTag, "stopPlay(): ");
        try {
            // Stops the player, cancels the tick, then posts onStopped; the ended flag is left
            // unchanged.
            player.stop();
            cancelMessages(MESSAGE_NEED_PROGRESS_UPDATE);
            dispatchStopped();
        } catch (Exception e) {
            Logger2.debug(logTag, "stopPlay(): Exception " + e.toString());
        }
    }

    @Override
    public void pause() {
        if (player == null) {
            Logger2.debug(logTag, "resumePlay(): No media player.");
            return;
        }
        Logger2.debug(logTag, "pausePlay():");
        // onPaused is posted at once, without waiting for a player state change; the playWhenReady
        // field keeps its value and the progress tick keeps running.
        player.pause();
        dispatchPaused();
    }

    @Override
    public void resume() {
        if (player == null) {
            Logger2.debug(logTag, "resumePlay(): No media player.");
            return;
        }
        Logger2.debug(logTag, "resumePlay():");
        // Sets both the field and the player's flag, so playback continues once ready and later
        // startPlay calls also auto-play.
        playWhenReady = true;
        player.setPlayWhenReady(true);
    }

    @Override
    public boolean isPlaying() {
        SimpleExoPlayer simpleExoPlayer = player;
        return simpleExoPlayer != null && simpleExoPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        if (player != null) {
            // Milliseconds narrowed from long to int; 0 when there is no player.
            return (int) player.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isEnded() {
        // Reflects the last state callback rather than querying the player.
        return ended;
    }

    /**
     * Removes any pending message of the same type first, so repeated calls leave one queued
     * message; silently does nothing without a live handler thread.
     */
    public final void scheduleMessage(int type, Object param, long delayMs) {
        if (messageHandler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        messageHandler.removeMessages(type);
        Message message = messageHandler.obtainMessage();
        message.what = type;
        message.obj = param;
        messageHandler.sendMessageDelayed(message, delayMs);
    }

    public final boolean isNetworkUrl(String url) {
        // Case-sensitive prefix check against exactly these three schemes.
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://");
    }

    public final boolean isFileUrl(String url) {
        return url.startsWith("file://");
    }


    public final boolean validateSource(String url) {
        // Only a null or empty path fails and reports "file_path_null"; network, file and any
        // other non-empty string all return true.
        if (TextUtils.isEmpty(url)) {
            reportError("file_path_null", null);
            return false;
        }
        if (isNetworkUrl(url)) {
            return true;
        }
        if (isFileUrl(url)) {
            return true;
        }
        return true;
    }

    @Override
    public void setDisplay(TextureView textureView) {
        applyDisplay(textureView);
    }

    public final void applyDisplay(Object surfaceHolder) {
        if (player == null) {
            Logger2.debug(logTag, "doSetDisplay(): No player.");
            return;
        }
        try {
            Logger2.debug(logTag, "doSetDisplay():");
            // A Surface is used as is, a TextureView is wrapped in a new Surface over its
            // SurfaceTexture, and anything else, including null, clears the video output; any
            // exception here is only logged.
            if (surfaceHolder instanceof Surface) {
                player.setVideoSurface((Surface) surfaceHolder);
            } else if (surfaceHolder instanceof TextureView) {
                Surface surface = new Surface(((TextureView) surfaceHolder).getSurfaceTexture());
                player.setVideoSurface(surface);
            } else {
                player.clearVideoSurface();
            }
        } catch (Exception e) {
            Logger2.debug(logTag, "doSetDisplay(): Exception " + e.toString());
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Logger2.debug(logTag, "onVideoSizeChanged width = " + videoSize.width + " height = " + videoSize.height);
        // A zero width or height is treated as fatal: the player and thread are released and
        // "invalid_video_size" is reported instead of a size change.
        if (videoSize.width != 0 && videoSize.height != 0) {
            mainHandler.post(() -> notifySizeChanged(videoSize));
        } else {
            release();
            reportError("invalid_video_size", null);
        }
    }

    private void notifySizeChanged(VideoSize videoSize) {
        if (sizeListener != null) {
            // The same width and height are passed for both pairs of arguments.
            sizeListener.onSizeChanged(videoSize.width, videoSize.height, videoSize.width, videoSize.height);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger2.debug(logTag, "onPlayerError error " + error);
        // Errors the classifier marks as needing a restart replay currentUrl from the start with
        // autoplay on; all others are reported and the player dropped.
        if (PlayerErrorClassifier.isRestartRequired(error)) {
            restart();
        } else {
            if (error != null) {
                String errorMessage = error.getMessage();
                // Message priority: the classifier's message, also logged as an error, then its
                // fallback message, else the exception's own message.
                if (!TextUtils.isEmpty(PlayerErrorClassifier.getErrorMessage(error))) {
                    errorMessage = PlayerErrorClassifier.getErrorMessage(error);
                    Logger2.errorWithTag(logTag, errorMessage);
                } else if (!TextUtils.isEmpty(PlayerErrorClassifier.getFallbackMessage(error))) {
                    errorMessage = PlayerErrorClassifier.getFallbackMessage(error);
                }
                reportError(errorMessage, error);
                if (player != null) {
                    // The player is released and the reference dropped, so later calls see no
                    // player and initialize() builds a new one.
                    player.release();
                    player = null;
                }
            }
        }
        Logger2.debug(logTag, "onError(): Exception = " + error);
        // The tick is cancelled on both paths; after a restart the next READY state schedules it
        // again.
        cancelMessages(MESSAGE_NEED_PROGRESS_UPDATE);
    }

    public final void reportError(String message, Throwable throwable) {
        // Before initialize() has created mainHandler, errors are dropped without being logged.
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> notifyError(message, throwable));
        Logger2.debug(logTag, "notifyError: " + message);
    }

    private void notifyError(String message, Throwable throwable) {
        if (eventListener != null) {
            eventListener.onError(message, throwable);
        }
    }

    @Override
    public void onPlaybackStateChanged(@Player.State int state) {
        // State changes are ignored once the player reference has been dropped.
        if (player == null || mainHandler == null) {
            return;
        }
        // READY is reached again after each BUFFERING, so onDurationChanged and onStarted can fire
        // several times for one item; the tick starts with no delay.
        if (state == Player.STATE_READY) {
            mainHandler.post(() -> notifyReady());
            dispatchStarted();
            ended = false;
            scheduleMessage(MESSAGE_NEED_PROGRESS_UPDATE, null, 0);
        } else if (state == Player.STATE_ENDED) {
            dispatchCompleted();
            ended = true;
        } else if (state == Player.STATE_BUFFERING) {
            // Posts the buffered percentage, 0 to 100, and clears ended.
            mainHandler.post(() -> notifyBufferUpdate());
            ended = false;
        }

    }

    private void notifyReady() {
        if (progressListener != null) {
            progressListener.onDurationChanged(this.getDuration());
        }
    }

    /**
     * Each dispatch method posts its listener call to the main thread and does nothing before
     * mainHandler exists.
     */
    public final void dispatchStarted() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> notifyStarted());
    }

    public final void dispatchCompleted() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> notifyCompleted());
    }

    public final void dispatchStopped() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> notifyStopped());
    }

    public final void dispatchPaused() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> notifyPaused());
    }

    private void notifyCompleted() {
        if (eventListener != null) {
            eventListener.onCompleted();
        }
    }

    private void notifyStarted() {
        if (eventListener != null) {
            eventListener.onStarted();
        }
    }

    private void notifyStopped() {
        if (eventListener != null) {
            eventListener.onStopped();
        }
    }

    private void notifyPaused() {
        if (eventListener != null) {
            eventListener.onPaused();
        }
    }


    /**
     * Runs on the handler thread: the position read is posted to the main thread, then the tick
     * re-queues itself 500 ms later; once player is null no new message is queued and the loop
     * ends.
     */
    public final void scheduleProgressUpdate() {
        if (player == null || mainHandler == null) {
            return;
        }
        mainHandler.post(() -> reportPosition());
        scheduleMessage(MESSAGE_NEED_PROGRESS_UPDATE, null, 500L);
    }

    private void reportPosition() {
        // Checked again on the main thread, because the player may have been released after the
        // post.
        if (player != null) {
            notifyProgress((int) player.getCurrentPosition());
        }
    }

    public final void notifyProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    private void notifyBufferUpdate() {
        if (progressListener != null && player != null) {
            progressListener.onBufferUpdate(player.getBufferedPercentage());
        }
    }

    /**
     * Called from MessageHandler when a progress tick message is delivered.
     */
    public static void onProgressTick(ExoPlayerWrapper target) {
        target.scheduleProgressUpdate();
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only the progress tick code is acted on; other message codes are ignored.
            if (message.what == ExoPlayerWrapper.MESSAGE_NEED_PROGRESS_UPDATE) {
                ExoPlayerWrapper.onProgressTick(ExoPlayerWrapper.this);
            }
        }
    }
}
