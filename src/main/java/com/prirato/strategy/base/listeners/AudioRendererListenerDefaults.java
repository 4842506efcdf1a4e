package com.prirato.strategy.base.listeners;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

public final class AudioRendererListenerDefaults {
	public static void $default$onAudioCodecError(final AudioRendererEventListener audioRendererEventListener, final Exception ex) {
	}

	public static void $default$onAudioSinkError(final AudioRendererEventListener audioRendererEventListener, final Exception ex) {
	}

	public static void $default$onAudioPositionAdvancing(final AudioRendererEventListener audioRendererEventListener, final long n) {
	}

	public static void $default$onSkipSilenceEnabledChanged(final AudioRendererEventListener audioRendererEventListener, final boolean b) {
	}

	/**
	 * The int and the two long values are not read, so any values, including zero or negative
	 * ones, are accepted.
	 */
	public static void $default$onAudioUnderrun(final AudioRendererEventListener audioRendererEventListener, final int n, final long n2, final long n3) {
	}

	public static void $default$onAudioDecoderReleased(final AudioRendererEventListener audioRendererEventListener, final String s) {
	}

	public static void $default$onAudioDisabled(final AudioRendererEventListener audioRendererEventListener, final DecoderCounters decoderCounters) {
	}

	/**
	 * Two-argument form of the input format callback, kept alongside the three-argument overload
	 * and marked deprecated. Callers pick an overload by arity, and both do nothing.
	 */
	@Deprecated
	public static void $default$onAudioInputFormatChanged(final AudioRendererEventListener audioRendererEventListener, final Format format) {
	}

	/**
	 * Here the format may be null, per the annotation. Because the body is empty, a null format or
	 * a null reuse evaluation causes no failure.
	 */
	public static void $default$onAudioInputFormatChanged(final AudioRendererEventListener audioRendererEventListener, @Nullable final Format format, final DecoderReuseEvaluation decoderReuseEvaluation) {
	}

	/**
	 * The decoder name string and both long values are ignored, so a null name is tolerated.
	 */
	public static void $default$onAudioDecoderInitialized(final AudioRendererEventListener audioRendererEventListener, final String s, final long n, final long n2) {
	}

	public static void $default$onAudioEnabled(final AudioRendererEventListener audioRendererEventListener, final DecoderCounters decoderCounters) {
	}
}
