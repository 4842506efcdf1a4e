/*
 * Writes a one-second WAV file into the cache dir and plays it through ExoPlayerWrapper, with
 * event and progress listeners recording into lists. It alternates real sleeps with moving the
 * main looper forward until "completed" appears, for at most 300 rounds. It then keeps going until
 * at least two more progress samples arrive. It asserts the exact event sequence, that the last
 * progress value is 1000 ms, and that the player reports it has ended.
 */
package com.prirato.strategy.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirato.strategy.base.video.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A creative played through ExoPlayerWrapper: started, progress reported, completed. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerWrapperTest {

    /** One second of 8 kHz mono 16-bit PCM in a WAV file. */
    private static File writeWav(File dir) throws Exception {
        // With samples equal to the rate, the file lasts one second: 8000 samples × 2 bytes =
        // 16000 data bytes.
        int rate = 8000, samples = rate;
        // 44 bytes of RIFF/WAVE header plus the data, all little-endian as WAV requires.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 + 16000 = 16036.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // The fmt chunk holds: size 16, format 1 (PCM), 1 channel, sample rate 8000, byte rate
        // 16000 (8000 × 2 bytes), block align 2, 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A sine wave with amplitude 8000 stays well inside the 16-bit range. Its frequency is
            // 8000 / (2π × 8), about 159 Hz.
            b.putShort((short) (Math.sin(i / 8.0) * 8000));
        }
        File file = new File(dir, "creative.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void playsToTheEndReportingProgress() throws Exception {
        File file = writeWav(RuntimeEnvironment.getApplication().getCacheDir());
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        ExoPlayerWrapper player = new ExoPlayerWrapper(RuntimeEnvironment.getApplication());
        player.setEventListener(new VideoPlayer.PlayerEventListener() {
            @Override public void onStarted() { events.add("started"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onStopped() { events.add("stopped"); }
            @Override public void onCompleted() { events.add("completed"); }
            @Override public void onError(String message, Throwable t) { events.add("error " + message + " " + t); }
        });
        player.setProgressListener(new VideoPlayer.ProgressListener() {
            @Override public void onDurationChanged(int duration) { events.add("duration " + duration); }
            @Override public void onProgress(int position) { progress.add(position); }
            @Override public void onBufferUpdate(int percent) { }
        });
        player.initialize();
        // Play-when-ready is set before startPlay, so playback begins as soon as the file is
        // prepared, without a separate start call.
        player.setPlayWhenReady(true);
        player.startPlay(file.getPath(), 0);
        for (int i = 0; i < 300 && !events.contains("completed"); i++) {
            Thread.sleep(50);
            // The real sleep gives the player's own threads time to work. idleFor moves the main
            // looper's clock forward 500 ms, so progress polls posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        // Progress keeps being polled after the end, at the end position.
        int polled = progress.size();
        // Waits for at least two new samples after completion, so the last value comes from
        // polling after the end.
        for (int i = 0; i < 100 && progress.size() < polled + 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        player.release();
        // The whole list is compared: exactly one duration report of 1000 ms, and no pause, stop
        // or error.
        assertEquals(Arrays.asList("duration 1000", "started", "completed"), events);
        // The progress list is the failure message, so a wrong final value shows the whole series.
        assertEquals(progress.toString(), 1000, (int) progress.get(progress.size() - 1));
        assertTrue(player.isEnded());
    }
}
