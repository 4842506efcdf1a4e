/*
 * Application start-up. It loads the channel id first so it can be read, then starts FenviTro with
 * that channel and a debug flag taken from the app's debuggable flag.
 */
package com.pellevio.luckywords;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.prirato.strategy.base.location.ChannelIdStore;

/**
 * The app's Application (named in the manifest): it starts FenviTro, and through it the ads SDK,
 * with the build's channel and, in a debuggable build, debug mode.
 */
public class LuckyWordsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getChannel below, which reads the loaded value.
        ChannelIdStore.loadChannel(this);
        // The bit test is nonzero only for builds marked debuggable.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FenviTro.init(this, InitConfig.newBuilder()
                .setChannel(ChannelIdStore.getChannel())
                .setDebugMode(debuggable)
                .build());
    }
}
