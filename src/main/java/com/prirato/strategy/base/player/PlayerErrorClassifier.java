/*
 * Static helpers that inspect an ExoPlaybackException's type and cause. One decides whether to
 * prepare the same source again; two produce messages. getErrorMessage is null for most errors,
 * and getFallbackMessage is non-null for any non-null error.
 */
package com.prirato.strategy.base.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

/**
 * Sorts ExoPlayer's playback errors for ExoPlayerWrapper: which ones a replay of the same source
 * recovers from, and the message each one is reported with.
 */
public final class PlayerErrorClassifier {

    /** A live stream that fell behind its window plays again from the live edge. */
    public static boolean isRestartRequired(ExoPlaybackException error) {
        // The type is checked first because ExoPlayer's getSourceException is valid only for
        // TYPE_SOURCE and throws IllegalStateException for other types.
        return error != null && error.type == ExoPlaybackException.TYPE_SOURCE
                && error.getSourceException() instanceof BehindLiveWindowException;
    }

    /** A decoder that could not start names the format it failed on; other errors have none. */
    public static String getErrorMessage(ExoPlaybackException error) {
        // Same guard for the same reason: getRendererException is valid only for renderer errors.
        if (error == null || error.type != ExoPlaybackException.TYPE_RENDERER) {
            return null;
        }
        Exception cause = error.getRendererException();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            // For example, a failed H.264 decoder gives "decoder_init_failed: video/avc"; a null
            // mimeType prints as "null".
            return "decoder_init_failed: " + ((MediaCodecRenderer.DecoderInitializationException) cause).mimeType;
        }
        return null;
    }

    /** The kind of error: source, renderer, remote or unexpected. */
    public static String getFallbackMessage(ExoPlaybackException error) {
        if (error == null) {
            return null;
        }
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                return "source_error";
            case ExoPlaybackException.TYPE_RENDERER:
                return "renderer_error";
            case ExoPlaybackException.TYPE_REMOTE:
                return "remote_error";
            default:
                // Every other type, including unexpected runtime errors, maps here.
                return "unexpected_error";
        }
    }
}
