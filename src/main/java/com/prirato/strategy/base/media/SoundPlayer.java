package com.prirato.strategy.base.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.safedk.android.internal.partials.LottieVideoBridge;
import com.brivatix.R;

public class SoundPlayer {
    public static SoundPlayer instance = null;

    public MediaPlayer player;

    public void play(Context context) {
        try {
            if (player == null) {
                player = MediaPlayer.create(context, R.raw.silent);
            }
            if (player != null) {
                player.setLooping(true);
                LottieVideoBridge. MediaPlayerStart(player);
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    public void release() {
        if (null == player) return;
        try {
            if (player.isPlaying()) {
                LottieVideoBridge. MediaPlayerStop(player);
            }
            player.release();
            player = null;
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer( );
                }
            }
        }
        return instance;
    }
}
