/*
 * Static methods that stand in for each AudioListener callback, taking the listener as an explicit
 * first argument. Each body is empty, so calling one has no effect and ignores every argument.
 */
package com.prirato.strategy.base.listeners;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

public final class AudioListenerDefaults {
	/**
	 * The boolean is accepted and discarded; no state is kept between calls.
	 */
	public static void $default$onSkipSilenceEnabledChanged(final AudioListener audioListener, final boolean b) {
	}

	public static void $default$onAudioSessionIdChanged(final AudioListener audioListener, final int n) {
	}

	public static void $default$onAudioAttributesChanged(final AudioListener audioListener, final AudioAttributes audioAttributes) {
	}

	public static void $default$onVolumeChanged(final AudioListener audioListener, final float n) {
	}
}
