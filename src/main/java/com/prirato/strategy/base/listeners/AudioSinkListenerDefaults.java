package com.prirato.strategy.base.listeners;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkListenerDefaults {
	public static void $default$onPositionAdvancing(final AudioSink.Listener listener, final long n) {
	}

	public static void $default$onAudioSinkError(final AudioSink.Listener listener, final Exception ex) {
	}

	public static void $default$onOffloadBufferFull(final AudioSink.Listener listener, final long n) {
	}

	/**
	 * Takes only the listener, since this callback has no payload.
	 */
	public static void $default$onOffloadBufferEmptying(final AudioSink.Listener listener) {
	}
}
